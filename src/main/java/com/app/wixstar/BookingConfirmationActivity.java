/*
 * Shows the confirmation screen after a booking. It reads the stylist name, booking type and
 * service ids from the BookingDetails singleton and reads the "from" intent extra. The "from"
 * value decides two things: whether the services come from those ids or from the "services" extra,
 * and where "book another" leads. Chosen services are found by matching ids against the catalogue
 * from Util.getServicesArray and are appended as HTML lines to the services text. onCreate also
 * sets up the side drawer menu and shows the signed-in user's name and picture from SUser.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.customviews.WixstarButton;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This Activity Displays The Booking Confirmation Page.
 */
public class BookingConfirmationActivity extends AppCompatActivity {


    private LinearLayout mainContent;

    //Hamburger Menu
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent;
    private ListView mMenuList;
    private ImageView menu;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ActionBarDrawerToggle mHamburgerToggle;
    private TextView titleText;

    /**
     * Set once in onCreate and used in both status texts; it holds "Stylist" when BookingDetails
     * has no name.
     */
    private String stylistName;

    private TextView statusText;
    private TextView stylistDescription;
    private WixstarButton bookAnother;
    private WixstarButton done;

    private TextView services;
    /**
     * The full catalogue that is scanned once for every requested id.
     */
    private ArrayList<ServicesModel> allServices;

    /**
     * Matches kept in the order of the requested ids, so the list follows the request and not the
     * catalogue.
     */
    private ArrayList<ServicesModel> selectedServices;
    /**
     * Starts as the ids from BookingDetails; the scheduled path replaces it with the "id@time"
     * entries split from the "services" extra.
     */
    private String[] servicesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirmation);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);

        hamburgerMenuAdapter=new HamburgerMenuAdapter(this,getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        // Without this fallback both texts would read "null" wherever the name goes.
        if(BookingDetails.getObject().getStylistName()!=null)
        {
            stylistName=BookingDetails.getObject().getStylistName();
        }
        else
        {
            stylistName="Stylist";
        }

        menu = (ImageView) findViewById(R.id.menuButton);

        statusText = (TextView) findViewById(R.id.statusText);
        // For example the appointment string plus " " plus the stylist name, such as
        // "<appointment> Stylist" when no name is set.
        statusText.setText(getString(R.string.appointment) + " " + stylistName);

        stylistDescription = (TextView) findViewById(R.id.stylistdescription);
        stylistDescription.setText(stylistName + " " + getString(R.string.confirm));

        bookAnother = (WixstarButton) findViewById(R.id.bookanother);
        bookAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on the extra, so "from" must be present. "schd" reuses or opens
                // the listing and finishes this screen; any other value goes home.
                if (getIntent().getStringExtra("from").equals("schd")) {
                    Intent intent = new Intent(BookingConfirmationActivity.this, IntantStylistListingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // A new listing needs its mode; one brought to the front keeps its own intent.
                    intent.putExtra("SERVICETYPE", "SCHEDULE");
                    intent.putExtra("SEARCHBY", "ALLARTIST");
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the listing does not return to
                    // the confirmation.
                    finish();

                } else {
                    Intent intent = new Intent(BookingConfirmationActivity.this, HomeActivity.class);
                    // CLEAR_TOP pops everything above an existing HomeActivity, which removes this
                    // screen without an explicit finish.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // Booking type 0 hides "book another" and leaves only "done"; other types keep both
        // buttons.
        if (BookingDetails.getObject().getBookingType() == 0) {
            bookAnother.setVisibility(View.GONE);
        }

        done = (WixstarButton) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingConfirmationActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

        //Hamburger Menu Toggle
        mHamburgerToggle = new ActionBarDrawerToggle(this,
                mHamburgerLayout, null, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content along with the drawer by the drawer width times the
                // offset; a 300 px drawer half open shifts the content by -150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }

        };


        // Registers the toggle so the slide callback above actually receives drawer movement.
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        //Hamburger Menu Toggle Ends


        //Hamburger Menu List
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The drawer closes before the application object opens the screen for the tapped
                // position.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar)getApplication()).loadSelectedView(position,BookingConfirmationActivity.this);

            }
        });

        TextView userNameText = (TextView) mHamburgerLayout
                .findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        userNameText.setText(SUser.getObject().getUserName());
        // The picture is fetched only for a non-empty path, scaled to 120x120; otherwise the
        // layout's default image stays.
        if (SUser.getObject().getProfile_image() != null&& !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image()).resize(120,120)
                    .into(profilePicture);

        }


        services=(TextView)findViewById(R.id.serviceslist);

        // Both the catalogue and the ids must be loaded before either show method runs, because
        // both methods read them.
        allServices=Util.getInstance().getServicesArray(getApplicationContext());
        servicesId=BookingDetails.getObject().getServiceId();
        // A "from" value other than "instant" or "schd" lists no services and leaves the layout's
        // text unchanged.
        if(getIntent().getStringExtra("from").equals("instant")) {
            showInstantServices();
        }else  if(getIntent().getStringExtra("from").equals("schd")) {
            showScheduledServices();
        }
    }


    /**
     * Compares each id with every catalogue entry, so the work grows with the number of ids times
     * the catalogue size. An id with no match is skipped silently.
     */
    private void showInstantServices(){
        Iterator<ServicesModel> allServicesIterator;
        selectedServices=new ArrayList<>();
        for(int i=0;i<servicesId.length;i++){
            allServicesIterator=allServices.iterator();
            while(allServicesIterator.hasNext()){
                ServicesModel servicesModel= allServicesIterator.next();
                if(servicesModel.Nid.equals(servicesId[i])){
                    selectedServices.add(servicesModel);
                }
            }
        }
        // Starts from the view's current text, so the layout's heading stays on top. For two
        // matches the result is heading, title, sub-category, title, sub-category, each followed
        // by "<br>". fromHtml turns each "<br>" into a line break.
        StringBuilder text=new StringBuilder(services.getText().toString()+"<br>");
        for(int i=0;i<selectedServices.size();i++) {
            text.append( selectedServices.get(i).title );
            text.append("<br>");
            text.append( selectedServices.get(i).Sub_Category);
            text.append("<br>");

        }

        services.setText(Html.fromHtml(text.toString()));


    }
    /**
     * Like showInstantServices, but it takes the ids from the "services" extra and adds each
     * service's time as a third line.
     */
    private void showScheduledServices(){
        String mservices=getIntent().getStringExtra("services");
        Iterator<ServicesModel> allServicesIterator=allServices.iterator();
        selectedServices=new ArrayList<>();
        Log.i("ab","Services:"+mservices);
        // Each entry has the form "<service id>@<service time>"
        servicesId=mservices.split(",");
        for(int i=0;i<servicesId.length;i++){
            String[] idAndTime=servicesId[i].split("@");
            Log.i("ab","Service Id:"+servicesId[i]);
            allServicesIterator=allServices.iterator();
            while(allServicesIterator.hasNext()){
                ServicesModel servicesModel= allServicesIterator.next();
                // An entry without "@" has no idAndTime[1], so a match throws
                // ArrayIndexOutOfBoundsException on the next line.
                if(servicesModel.Nid.equals(idAndTime[0])){
                    // The time is written onto the shared catalogue object. If the same id is
                    // requested twice with different times, both list entries are that one object
                    // and both show the later time.
                    servicesModel.Service_Time=idAndTime[1];
                    selectedServices.add(servicesModel);
                }
            }
        }
        // Each service contributes three lines (title, sub-category, time) after the existing
        // heading.
        StringBuilder text=new StringBuilder(services.getText().toString()+"<br>");
        for(int i=0;i<selectedServices.size();i++) {
            text.append( selectedServices.get(i).title );
            text.append("<br>");
            text.append( selectedServices.get(i).Sub_Category);
            text.append("<br>");
            text.append(selectedServices.get(i).Service_Time);
            text.append("<br>");
        }

        services.setText(Html.fromHtml(text.toString()));



    }
}
