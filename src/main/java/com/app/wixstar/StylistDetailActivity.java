/*
 * Shows one stylist's profile, services and work samples, and lets the user book that stylist or
 * add them as a favourite. onCreate sets up the navigation drawer, then intializeViews sends
 * request 14 for the stylist's details and request 15 for work samples, both keyed by the
 * "STYLISTID" intent extra. onResponse dispatches each reply by its request number and stores the
 * result in a field, and loadViews renders whichever results have arrived. Booking runs through a
 * payment dialog that stores "1" (cash) or "2" (card, after a successful request 16) under the
 * "payment" preference. If the intent has a "type" extra, the schedule calendar opens next;
 * otherwise an instant AddOrder request is built from the BookingDetails and SUser singletons and
 * sent at once.
 */
package com.app.wixstar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.InnerServicesAdapter;
import com.app.wixstar.controllers.StylistWorklistController;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.AddToFavoritesModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CheckUserCreditcardDetailsRequestModel;
import com.app.wixstar.models.CheckUserCreditcardDetailsResponseModel;
import com.app.wixstar.models.GetStylistByIdRequestModel;
import com.app.wixstar.models.GetStylistByIdResponseModel;
import com.app.wixstar.models.GetStylistWorkListResponseModel;
import com.app.wixstar.models.GetStylistWorkSamplesRequestModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener roles are this activity: View.OnClickListener handles the book button, and
 * ServerListener receives the replies of every Server task started here, told apart by the numbers
 * 14, 15, 16 and 19.
 */
public class StylistDetailActivity extends AppCompatActivity implements View.OnClickListener, ServerListener {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private InnerServicesAdapter servicesAdapter;
    private ArrayList<AccountUserModel.Service> list;
    private MySharedPreference mySharedPreference;
    /**
     * Set from reply 15; loadViews adds its work samples only when this is non-null.
     */
    private StylistWorklistController stylistWorklistController;
    /**
     * Null until reply 14 arrives; loadViews and addToFavorites check it before use.
     */
    private GetStylistByIdResponseModel getStylistByIdResponseModel;
    private LinearLayout stylistWorkList;
    private Button book;
    /**
     * JSON body written by setBookingData just before sendBookingRequest posts it.
     */
    private String dataForBooking;
    private CircleImageView stylistImage;
    /**
     * Comes from the "stylistimage" intent extra, not from a server reply, so the photo can load
     * independently of request 14.
     */
    private String stylistImageUrl;
    private MySharedPreference preference;
    private ArrayList<AccountUserModel.Service> filtered;
    private TextView stylistName, stylistDescription;
    private LinearLayout addtofavorite;
    private ImageView removeFavorites;
    private TextView addToFavourite;
    private DrawerLayout mHamburgerLayout;
    private ActionBarDrawerToggle mHamburgerToggle;
    private ListView mMenuList;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private LinearLayout mainContent, mHamburgerContent;
    private ImageView menu;

    /**
     * 1 when cash was picked in the payment dialog, 2 when credit card was picked.
     */
    public int p_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stylist_detail);

        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        // Drawer entries are the labels of the menulist string array; their positions are what
        // loadSelectedView receives below.
        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);


        menu = (ImageView)findViewById(R.id.menuButton);
        ImageView backButton = (ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

        preference = new MySharedPreference(this);
        // The toggle drives no toolbar here (null); it is kept for its drawer callbacks, which
        // refresh the options menu and move the main content.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout,  null, R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // shift the main content along with the opening drawer
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1.0f * moveFactor);
            }
        };
        // Without this registration none of the toggle's callbacks, including the slide shift,
        // would run.
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The drawer is closed before the application object switches views for the tapped
                // position.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar)getApplication()).loadSelectedView(position, StylistDetailActivity.this);

            }
        });

        // The drawer header shows the signed-in user from the SUser singleton; the picture is
        // loaded only for a non-null, non-empty URL, so the layout's default image stays
        // otherwise.
        TextView usernameView = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        usernameView.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image())
                    .resize(120, 120).into(profilePicture);
        }

        intializeViews();
    }

    /**
     * Binds the views and wires the favourite and book clicks, then sends requests 14 and 15 for
     * the stylist named by the "STYLISTID" extra.
     */
    private void intializeViews() {
        mySharedPreference = new MySharedPreference(this);
        recyclerView = (RecyclerView) findViewById(R.id.serviceslist);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        list=new ArrayList<>();
        filtered = new ArrayList<>();
        stylistWorkList = (LinearLayout)findViewById(R.id.stylistWorklist);
        addtofavorite = (LinearLayout)findViewById(R.id.addtofavorites);
        stylistName = (TextView)findViewById(R.id.stylistName);
        stylistDescription = (TextView)findViewById(R.id.stylistdescription);
        stylistImage = (CircleImageView)findViewById(R.id.stylistImage);
        removeFavorites = (ImageView)findViewById(R.id.removefavourite);
        addToFavourite = (TextView)findViewById(R.id.addtofavourite);
        addToFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToFavorites();
            }
        });
        book = (Button)findViewById(R.id.book);
        book.setOnClickListener(this);
        stylistImageUrl = getIntent().getStringExtra("stylistimage");
        Log.i("ab","Stylist image:"+stylistImageUrl);
        GetStylistByIdRequestModel getStylistByIdRequestModel=new GetStylistByIdRequestModel();
        getStylistByIdRequestModel.nid = getIntent().getStringExtra("STYLISTID");
        // Storing the id in BookingDetails is what later fills the "stylist" field of the AddOrder
        // body in setBookingData.
        BookingDetails.getObject().setStylistId(getStylistByIdRequestModel.nid);
        // The time token is the current epoch milliseconds written as decimal text.
        getStylistByIdRequestModel.time_token=""+System.currentTimeMillis();



        // One progress dialog covers both requests; it is closed on the reply, error and
        // no-connection paths for request 15, while the paths for 14 do not close it.
        Util.getInstance().showProgressDialog(this);
        new Server(this, 14, this).execute(Wixstar.gson.toJson(getStylistByIdRequestModel));

        GetStylistWorkSamplesRequestModel getStylistWorkSamplesRequestModel = new GetStylistWorkSamplesRequestModel();
        getStylistWorkSamplesRequestModel.stylist = getIntent().getStringExtra("STYLISTID");
        getStylistWorkSamplesRequestModel.time_token = ""+System.currentTimeMillis();
        // Sent without waiting for reply 14, so the two replies can come in either order;
        // loadViews checks each result for null for that reason.
        new Server(this, 15, this).execute(Wixstar.gson.toJson(getStylistWorkSamplesRequestModel));
    }

    /**
     * Builds one tappable thumbnail for a work sample; the image is loaded at 110x110 only when
     * Work_Sample is non-null, and a tap opens FullScreenPicture with that URL under "imageurl".
     */
    private View newWorkSampleItem(final GetStylistWorkListResponseModel getStylistWorkListResponseModel) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Inflating against stylistWorkList with attachToRoot false gives the row that parent's
        // layout params without attaching it; loadViews adds it.
        View view = layoutInflater.inflate(R.layout.stylistwork_listitem, stylistWorkList, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.workimage);

        if (getStylistWorkListResponseModel.Work_Sample != null) {
            Picasso.with(getApplicationContext()).load(getStylistWorkListResponseModel.Work_Sample)
                    .resize(110, 110)
                    .into(imageView);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StylistDetailActivity.this, FullScreenPicture.class);
                intent.putExtra("imageurl",getStylistWorkListResponseModel.Work_Sample);
                startActivity(intent);
            }
        });

        return  view;

    }

    @Override
    public void onClick(View v) {



        // Only the book button is handled; both branches of the "type" check open the same dialog,
        // and the "type" extra is acted on later inside the dialog's handlers.
        switch (v.getId()) {
            case R.id.book:
                boolean type = getIntent().hasExtra("type");
                Log.i("type value is", type+"");
                if (getIntent().hasExtra("type")) {
                   showDialoug();
                }else {
                    showDialoug();
                }
                
                break;
        }
    }

    /**
     * Offers cash or credit card; each choice closes the dialog and moves the booking on, and the
     * close icon only cancels it.
     */
    private void showDialoug() {

        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_dialoug);
        ImageView closeDialog = (ImageView)dialog.findViewById(R.id.closeDialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final LinearLayout cash = (LinearLayout)dialog.findViewById(R.id.cash_layout);
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash needs no server check, so the payment choice is stored straight away.
                p_mode=1;
                dialog.cancel();
                // With a "type" extra the user goes on to ScheduleCalendarActivity to pick a time,
                // carrying the id as "stylistId"; without it the order is placed immediately for
                // the current time.
                if (getIntent().hasExtra("type")) {
                    // Removing and then setting the key leaves "1" as the only stored payment
                    // choice, which setBookingData copies into payment_mode.
                    mySharedPreference.removeKey("payment");
                    mySharedPreference.setStringValue("payment", "1");
                    Intent calendarIntent=new Intent(StylistDetailActivity.this, ScheduleCalendarActivity.class);
                    calendarIntent.putExtra("stylistId", getIntent().getStringExtra("STYLISTID"));
                    startActivity(calendarIntent);
                }else {
                    mySharedPreference.removeKey("payment");
                    mySharedPreference.setStringValue("payment", "1");
                    // The request is started first and the progress dialog shown after; the
                    // JsonData callback in sendBookingRequest closes it.
                    sendBookingRequest();
                    Util.getInstance().showProgressDialog(StylistDetailActivity.this);
                }
            }
        });
        LinearLayout creditcard = (LinearLayout)dialog.findViewById(R.id.creditcard_layout);
        creditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cash, nothing is written to the "payment" preference here; that happens
                // in onResponse case 16 and only if the card check succeeds.
                p_mode=2;
                dialog.cancel();
                checkForCreditCard();

            }
        });
        dialog.show();
        // Set after show, so the back key and outside taps do not dismiss the dialog; only the
        // close icon or a payment choice does.
        dialog.setCancelable(false);

    }

    /**
     * Asks the server whether the stored user, identified by the Nid of the saved user model, has
     * card details; the answer arrives in onResponse case 16.
     */
    private void checkForCreditCard() {
        CheckUserCreditcardDetailsRequestModel checkUserCreditcardDetailsRequestModel = new CheckUserCreditcardDetailsRequestModel();
        checkUserCreditcardDetailsRequestModel.user_id = mySharedPreference.getUserModel().Nid;
        checkUserCreditcardDetailsRequestModel.time_token = ""+System.currentTimeMillis();
        Util.getInstance().showProgressDialog(this);
        new Server(this, 16, this).execute(Wixstar.gson.toJson(checkUserCreditcardDetailsRequestModel));
    }

    /**
     * Routes each reply by the request number given to its Server task; numbers other than 14, 15,
     * 16 and 19 are ignored, and a null object in any case leaves the screen unchanged.
     */
    @Override
    public void onResponse(Object object, int requestedApi) {
        Log.i("requestApi in stylist details", requestedApi+"");
        switch(requestedApi) {
            case 14:
                Log.i("requestApi in stylist details", "get stylist detail by id");
                if (object != null) {
                    getStylistByIdResponseModel = (GetStylistByIdResponseModel) object;
                    list = getStylistByIdResponseModel.list;
                    // The adapter gets the stylist's services together with the filtered list
                    // already held in BookingDetails.
                    servicesAdapter = new InnerServicesAdapter(getApplicationContext(), list, BookingDetails.getObject().getFiltered());
                    recyclerView.setAdapter(servicesAdapter);
                    // Stores the display name as first name, a space and last name, the same
                    // format loadViews puts in stylistName.
                    BookingDetails.getObject().setStylistName(new StringBuilder(getStylistByIdResponseModel.First_Name).append(" ").append(getStylistByIdResponseModel.Last_Name).toString());
                    loadViews();
                }
                break;
            case 15:
                Log.i("ab", "In stylist work sample");
                Util.getInstance().closeProgressDialog();
                if (object!=null) {
                    stylistWorklistController = (StylistWorklistController) object;
                    loadViews();
                }
                break;
            case 16:
                Log.i("requestApi in stylist details", "Check creditcard details");
                Util.getInstance().closeProgressDialog();
                if (object!=null) {
                    CheckUserCreditcardDetailsResponseModel checkUserCreditcardDetailsResponseModel = (CheckUserCreditcardDetailsResponseModel)object;
                    // Only a status equal to "success", ignoring case, continues the booking with
                    // payment "2"; any other status opens CreditCardActivity instead.
                    if (checkUserCreditcardDetailsResponseModel.status.equalsIgnoreCase("success")) {
                        if (getIntent().hasExtra("type")) {
                            mySharedPreference.removeKey("payment");
                            mySharedPreference.setStringValue("payment", "2");
                            Intent calendarIntent=new Intent(this, ScheduleCalendarActivity.class);
                            calendarIntent.putExtra("stylistId", getIntent().getStringExtra("STYLISTID"));
                            startActivity(calendarIntent);
                        }else {
                            mySharedPreference.removeKey("payment");
                            mySharedPreference.setStringValue("payment", "2");
                            sendBookingRequest();
                            Util.getInstance().showProgressDialog(this);
                        }
                    } else {
                        Intent cardIntent = new Intent(this, CreditCardActivity.class);
                        startActivity(cardIntent);
                    }
                }

                break;

            // The favorite reply is handed over as an object and decoded in onAddFavouriteReply.
            case 19:
                Log.i("requestApi in stylist details", "add to favorite");
                Util.getInstance().closeProgressDialog();
                if (object!=null) {
                    onAddFavouriteReply(object);
                }
                break;
        }
    }

    /**
     * Sends the instant AddOrder request and handles its reply: "success" shows a toast, opens
     * BookingConfirmationActivity with the stylist name and "from" set to "instant", and closes
     * this screen; any other status shows the server's message.
     */
    private void sendBookingRequest(){
        JsonData data=new JsonData() {
            @Override
            public void getJsonData(String string) {
                Util.getInstance().closeProgressDialog();
                // A null reply only closes the progress dialog; text that is not valid JSON or
                // lacks "status" or "message" throws JSONException, which is printed and otherwise
                // ignored.
                if(string!=null) {
                    try {
                        JSONObject jobject = new JSONObject(string);
                        if (jobject.getString("status").equals("success")) {
                        Toast.makeText(StylistDetailActivity.this, "Request has been send to Stylist", Toast.LENGTH_SHORT).show();
                            Intent confirmationIntent=new Intent(StylistDetailActivity.this, BookingConfirmationActivity.class);
                            // The name shown by loadViews, empty when response 14 never came.
                            confirmationIntent.putExtra("stylistName",stylistName.getText().toString());
                            confirmationIntent.putExtra("from", "instant");
                            startActivity(confirmationIntent);
                            finish();
                        } else {
                            Toast.makeText(StylistDetailActivity.this, jobject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("ab", string);
                }
            }
        };
        // Must run before the request, since it fills dataForBooking from the current singleton
        // and preference values.
        setBookingData();
        new NetworkRequest(dataForBooking, data).requestToGetData();
    }

    // Escapes a value for use inside a JSON string literal.
    private static String escapeJson(Object value) {
        // JSONObject.quote returns the text wrapped in double quotes with special characters
        // escaped, and the substring drops those outer quotes; e.g. a"b becomes "a\"b" and then
        // a\"b. String.valueOf turns a null value into the text null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Writes the AddOrder JSON into dataForBooking with fixed values type "1", order_status "2"
     * and status_flag "1", and payment_mode taken from the "payment" preference.
     */
    private void setBookingData(){
        Log.i("ab", "Testing id:");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Start and end time are the same moment, the current device time formatted as yyyy-MM-dd
        // HH:mm:ss in the default time zone.
        String formattedDate = df.format(c.getTime());
        // Only values taken from objects pass through escapeJson; the time token and the formatted
        // date contain just digits, dashes, spaces and colons, so they need no escaping.
        dataForBooking="{" +
                "\"operation\":\"AddOrder\",\"time_token\":\""+System.currentTimeMillis()+"\"," +
                "\"user_id\":\""+ escapeJson(SUser.getObject().getUserId())+"\"," +
                "\"card_owner\":\""+escapeJson(SUser.getObject().getUserId())+"\"," +
                "\"stylist\":\""+escapeJson(BookingDetails.getObject().getStylistId())+"\"," +
                "\"fix_point_id\":\""+escapeJson(BookingDetails.getObject().getFixedPointId()) +"\"," +
                "\"type\":\"1\"," +
                "\"start_date_time\":\""+formattedDate +"\"," +
                "\"end_date_time\":\"" + formattedDate +"\"," +
                "\"sub_category\":\""+escapeJson(BookingDetails.getObject().getSubcategoryList())+"\"," +
                "\"service\":\""+escapeJson(BookingDetails.getObject().getServiceList())+"\"," +
                "\"order_status\":\"2\"," +
                "\"status_flag\":\"1\"," +
                "\"temp_address\":\""+ escapeJson(SUser.getObject().getTemp_address())+"\"," +
                "\"temp_city\":\"" + escapeJson(SUser.getObject().getTemp_city_id()) + "\"," +
                "\"temp_state\":\"" + escapeJson(SUser.getObject().getTemp_state_id()) + "\"," +
                "\"temp_zip_code\":\""+escapeJson(SUser.getObject().getTemp_zip())+ "\"," +
                "\"payment_mode\":\""+escapeJson(mySharedPreference.getStringByKey("payment")) +"\"" +
                "}";
    }

    /**
     * The reply object is turned back into JSON with Gson and read through its "nameValuePairs"
     * member; a status other than "success" is shown as the toast text, and a missing key ends in
     * the printed JSONException.
     */
    private void onAddFavouriteReply(Object object) {
        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(object));
            if (jsonObject.getJSONObject("nameValuePairs").getString("status").equals("success")) {
                Toast.makeText(this, "Stylist Added to favourites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, jsonObject.getJSONObject("nameValuePairs").getString("status"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after reply 14 and after reply 15; it fills name, description and photo when the
     * stylist model is set, and appends one row per work sample to stylistWorkList when the
     * controller is set.
     */
    private void loadViews(){
        if (getStylistByIdResponseModel != null) {
            stylistName.setText(getStylistByIdResponseModel.First_Name + " " + getStylistByIdResponseModel.Last_Name);
            stylistDescription.setText(getStylistByIdResponseModel.About_Stylist);
            // The photo is loaded at 120x120 only for a non-null, non-empty intent URL; otherwise
            // the view keeps its layout image.
            if (stylistImageUrl != null && !stylistImageUrl.equals("")) {
                Picasso.with(this).load(stylistImageUrl).resize(120, 120).into(stylistImage);
            }
        }
        if (stylistWorklistController != null) {
            for (GetStylistWorkListResponseModel getStylistWorkListResponseModel : stylistWorklistController.getWorkSamples()) {
                Log.i("ab", "" + getStylistWorkListResponseModel.Work_Sample);
                stylistWorkList.addView(newWorkSampleItem(getStylistWorkListResponseModel));
            }
        }
    }

    /**
     * Request failures only close the progress dialog, for requests 15, 16 and 19; a failure of
     * request 14 matches no case and changes nothing here.
     */
    @Override
    public void onError(Exception e, int requestedApi) {
        switch(requestedApi) {
            case 15:
                Util.getInstance().closeProgressDialog();
                break;
            case 16:
            case 19:
                Util.getInstance().closeProgressDialog();
                break;
        }
    }

    /**
     * Does nothing until response 14 has set getStylistByIdResponseModel, whose Nid it sends.
     */
    public void addToFavorites() {
        if (getStylistByIdResponseModel == null) return;
        Util.getInstance().showProgressDialog(this);
        AddToFavoritesModel addToFavoritesModel = new AddToFavoritesModel();
        // User id and first name come from the saved user model, and the stylist's Nid and first
        // name from reply 14, which the check above guarantees is present.
        addToFavoritesModel.user_id = mySharedPreference.getUserModel().Nid;
        addToFavoritesModel.user_name = mySharedPreference.getUserModel().First_Name;
        addToFavoritesModel.stylist_id = getStylistByIdResponseModel.Nid;
        addToFavoritesModel.stylist_name = getStylistByIdResponseModel.First_Name;
        addToFavoritesModel.status_flag = "1";
        addToFavoritesModel.time_token = ""+System.currentTimeMillis();

        // The reply comes back as request 19 and is decoded by onAddFavouriteReply.
        new Server(this, 19, this).execute(Wixstar.gson.toJson(addToFavoritesModel));
    }
    @Override
    public void onFailedToConnectInternet(Exception e, int requestedApi) {
        // Mirrors onError: without a connection the progress dialog is closed for requests 15, 16
        // and 19, and request 14 matches no case.
        switch(requestedApi) {
            case 15:
                Util.getInstance().closeProgressDialog();
                break;
            case 16:
            case 19:
                Util.getInstance().closeProgressDialog();
                break;
        }
    }
}
