/*
 * Lets the user fill in one or more service rows and then search for stylists for an instant
 * booking. onCreate clears the service and subcategory choices held in BookingDetails, wires the
 * same drawer as the home screen, tints the add button with the colour hint and starts the list
 * with one row. Each "add another" tap adds a row, up to six in all. The search button checks
 * every row in the adapter, then joins the ids from BookingDetails into comma-separated extras for
 * IntantStylistListingActivity.
 */
package com.app.wixstar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.ServiceAddAdapter;
import com.app.wixstar.models.AddView;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.SUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InstantSelectServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private Button addAnother, searchStylistNearYou;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ArrayList<AddView> list;
    private ImageView menu;
    private DrawerLayout mHamburgerLayout;
    private ListView mMenuList;
    private LinearLayout mHamburgerContent, mainContent;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ActionBarDrawerToggle mHamburgerToggle;
    private ServiceAddAdapter serviceAddAdapter;
    /**
     * Number given to the next added row; it starts at 2 because row "1" is created in onCreate.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_select_service);
        // Cleared before any row exists, so the ids joined for the search come only from choices
        // made on this screen.
        BookingDetails.getObject().resetServiceAndSubcategory();
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);

        mMenuList = (ListView) findViewById(R.id.menu);

        hamburgerMenuAdapter = new HamburgerMenuAdapter(InstantSelectServiceActivity.this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backbutton = (ImageView) findViewById(R.id.backButton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });
        // Same drawer behaviour as the home screen: the main content is shifted by the drawer's
        // width times slideOffset.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name,
                R.string.app_name) {public void onDrawerClosed(View view) { super.onDrawerClosed(view);

        invalidateOptionsMenu();

    }
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            invalidateOptionsMenu();
        }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);

                // shift the main content left along with the opening drawer
                mainContent.setTranslationX(moveFactor * -1);
            }
        };
        count = 2;
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, InstantSelectServiceActivity.this);
            }
        });


        // The header reads SUser as it stands now, so it shows whatever the home screen's user
        // request had stored by the time this screen opened.
        TextView textView = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView imageView = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        textView.setText(SUser.getObject().getUserName());
        if(SUser.getObject().getProfile_image()!=null && !(SUser.getObject().getProfile_image().isEmpty())) {
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120, 120).into(imageView);
        }

        addAnother = (Button) findViewById(R.id.addanother);
        searchStylistNearYou = (Button) findViewById(R.id.searchStylistNearYou);
        // The hint is a colour string such as "#ff5f5f" set from a category's Colour_Code; if
        // parsing fails, the catch paints the button with R.color.colff5f5f.
        try {
            GradientDrawable bgaddAnother = (GradientDrawable) addAnother.getBackground();
            bgaddAnother.setColor(Color.parseColor(((Wixstar) getApplication()).getColorHint()));
        } catch (Exception e) {
            GradientDrawable bgaddAnother = (GradientDrawable) addAnother.getBackground();
            bgaddAnother.setColor(getResources().getColor(R.color.colff5f5f));
        }

        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.serviceList);
        recyclerView.setLayoutManager(layoutManager);
        // The first row is tagged "1"; later rows are added through the adapter rather than
        // through this list.
        list = new ArrayList<>();
        list.add(new AddView("1"));

        addAnother.setOnClickListener(this);
        searchStylistNearYou.setOnClickListener(this);
        // The adapter receives the application object along with the list.
        serviceAddAdapter = new ServiceAddAdapter(this, getApplication(), list);
        recyclerView.setAdapter(serviceAddAdapter);


    }

    /**
     * Rows are numbered 2 to 6: after the fifth addition count reaches 7 and the button is hidden,
     * so at most six rows exist.
     */
    private void addItemToList() {
        serviceAddAdapter.addItemToList(count);
        count++;
        if(count==7){
            addAnother.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.searchStylistNearYou:
                // Any text other than "validated" is an error message and is shown as a toast.
                String msg = validateServicesEntry();
                if (msg.equals("validated")) {
                    // Both id extras are comma-joined strings built from BookingDetails, not from
                    // the adapter's rows.
                    Intent listingIntent = new Intent(this, IntantStylistListingActivity.class);
                    listingIntent.putExtra("SERVICETYPE", "INSTANT");
                    listingIntent.putExtra("subcategoryId",getSubcategoryString());
                    listingIntent.putExtra("servicesId",getServicesString());
                    startActivity(listingIntent);
                    // Finishing removes this screen, so going back from the listing does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.addanother:
                addItemToList();
                break;
        }
    }

    /**
     * Skips null slots and joins the rest with commas, e.g. {"12", null, "7"} gives "12,7," and
     * the cut leaves "12,7". Callers need at least one non-null id, because the cut uses the
     * position of the last comma.
     */
    private String getSubcategoryString() {
        String[] subcategoryIds = BookingDetails.getObject().getSubcategory();
        String joinedSubcategoryIds="";
        for(int i=0;i<subcategoryIds.length;i++){
            if(null!=subcategoryIds[i]) {
                joinedSubcategoryIds = joinedSubcategoryIds + subcategoryIds[i] + ",";
            }
        }
        joinedSubcategoryIds=joinedSubcategoryIds.substring(0,joinedSubcategoryIds.lastIndexOf(","));
        Log.i("ab",joinedSubcategoryIds);
        return joinedSubcategoryIds;
    }

    private String getServicesString() {

        // Joins the service ids the same way as getSubcategoryString, with the same need for at
        // least one non-null entry.
        String[] serviceIds = BookingDetails.getObject().getServiceId();
        String joinedServiceIds="";
        for(int i=0;i<serviceIds.length;i++){
            if(null!=serviceIds[i]) {
                joinedServiceIds = joinedServiceIds + serviceIds[i] + ",";
            }
        }
        joinedServiceIds=joinedServiceIds.substring(0,joinedServiceIds.lastIndexOf(","));
        Log.i("ab",joinedServiceIds);
        return joinedServiceIds;
    }

    /**
     * Stops at the first row that lacks a service id or a subcategory; an empty row list passes as
     * "validated".
     */
    private String validateServicesEntry() {
        String msg="validated";
        Log.i("ab", "validating");
        for (AddView v : serviceAddAdapter.getList()) {
            if (!v.isServiceIdAvailable() || !v.isSubcategoryAvailable()) {
                msg="Please Enter Service";
                return msg;
            } else {
                msg="validated";
            }
        }
        return msg;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
