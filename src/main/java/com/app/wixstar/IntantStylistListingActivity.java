/*
 * Lists stylists fetched from the server in one of three modes chosen by intent extras. A
 * "SERVICETYPE" of "INSTANT" sends request 13 and shows a strip of favourite stylists above the
 * list; otherwise "SEARCHBY" picks request 18, either for favourites or for all stylists with type
 * and service spinners that narrow the search. Every reply arrives in onResponse, keyed by request
 * code, and replaces the shared InstantStylistController and its adapter. The search box, row
 * clicks and the favourites strip all read that controller, so they act only after a reply has
 * arrived. Clicks copy the chosen stylist's services into the filtered list and BookingDetails
 * before StylistDetailActivity opens.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.InstantStylistListAdapter;
import com.app.wixstar.adapters.ServicesSpinnerAdapter;
import com.app.wixstar.adapters.TypeSpinnerAdapter;
import com.app.wixstar.controllers.InstantStylistController;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ListItemClicked;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.AddToFavoritesModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.GetFavoritesResponseModel;
import com.app.wixstar.models.GetInstantServiceResponseModel;
import com.app.wixstar.models.GetInstantStylistRequestModel;
import com.app.wixstar.models.GetScheduleStylistRequestModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.ServicesParsable;
import com.app.wixstar.models.SubCategoryModel;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntantStylistListingActivity extends AppCompatActivity implements ServerListener, AdapterView.OnItemSelectedListener,ListItemClicked{
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mainContent;
    private RecyclerView stylistlist;
    private ImageView menu;
    private LinearLayout mHamburgerContent;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ListView mMenuList;
    private ActionBarDrawerToggle mHamburgerToggle;
    private TextView titleText;
    private LinearLayout favouriteList;
    /**
     * Keyed by string; it is declared and initialised here but not read by any of the methods
     * below.
     */
    private LinkedHashMap<String,ArrayList<GetFavoritesResponseModel>> favoriteStylist = new LinkedHashMap<>();
    private TextView searchTypeListingsTitle;
    private LinearLayout filterLayout;
    private Spinner typeSpinner;
    private Spinner serviceSpinner;
    private InstantStylistController instantStylistController;
    private EditText searchStylist;
    /**
     * Services handed to every adapter and to BookingDetails. A service spinner pick sets it to
     * one entry, and a stylist click replaces it with that stylist's whole service list.
     */
    private ArrayList<AccountUserModel.Service> filtered;
    private LinearLayoutManager manager;
    private String mStylistId;
    private ListItemClicked itemClickListener;
    /**
     * Gets every favourite from each request-13 reply appended to it; it is never cleared, so it
     * keeps entries from earlier replies.
     */
    private ArrayList<GetInstantServiceResponseModel> instantFavouriteStylists;
    private InstantStylistListAdapter instantStylistListAdapter;
    /**
     * Nid of the service picked in the service spinner, sent as field_services.
     */
    private String service;
    /**
     * Nid of the picked subcategory, set by onItemSelected and sent as field_sub_category.
     */
    private String subcategory;
    private String categoryid;
    private MySharedPreference mySharedPreference;
    private ImageView pinkeHeart;
    private RelativeLayout mview;
    /**
     * Subcategories for the app-wide selected service, sorted by title; indexes into it come from
     * getPosition(int).
     */
    private ArrayList<SubCategoryModel> subcategories;
    /**
     * Services of the current subcategory, reloaded and re-sorted each time the type spinner
     * changes.
     */
    private ArrayList<ServicesModel> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intant_stylist_listing);
        mySharedPreference = new MySharedPreference(this);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        searchStylist = (EditText)findViewById(R.id.searchStylist);


        // The layout manager is built from the application context and attached to the
        // RecyclerView at the end of onCreate.
        manager=new LinearLayoutManager(getApplicationContext());
        // Kept as a field so that each adapter built in onResponse can route row clicks and
        // favourite taps back to mOnItemClick and addToFavourite.
        itemClickListener = this;
        instantFavouriteStylists = new ArrayList<>();
        searchStylist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters the list on every keystroke; before the first reply, filterStylist
                // catches the failure and nothing changes.
                filterStylist();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        titleText = (TextView)findViewById(R.id.title);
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

        // No toolbar is passed, so the toggle serves only as a drawer listener; both open and
        // close descriptions reuse the app name.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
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
                // The main content slides by the drawer's width times the slide offset, e.g. a 300
                // px drawer half open (0.5) moves the content by -150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);

            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes first, then the application object opens the screen for the
                // tapped menu position.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, IntantStylistListingActivity.this);
            }
        });

        TextView usernameView = (TextView) mHamburgerLayout.findViewById(R.id.username);
        // Username comes from the SUser singleton, which must already hold a user when this screen
        // opens.
        usernameView.setText(SUser.getObject().getUserName());

        favouriteList = (LinearLayout)findViewById(R.id.favoriteslist);
        stylistlist = (RecyclerView)findViewById(R.id.instantstylistlist);
        searchTypeListingsTitle = (TextView)findViewById(R.id.listingtypeheading);
        pinkeHeart = (ImageView)findViewById(R.id.pinkheart);
        filterLayout = (LinearLayout)findViewById(R.id.filterlayout);

        typeSpinner = (Spinner)findViewById(R.id.typeSpinner);
        serviceSpinner = (Spinner)findViewById(R.id.serviceSpinner);

        mview=(RelativeLayout)findViewById(R.id.mview);


        // Subcategories are looked up for the service id stored on the application object and
        // sorted case-insensitively by title, so spinner order matches the services list order
        // used later.
        subcategories = Util.getInstance().getSubCategoryArray(this, ((Wixstar) getApplication()).getSelectedServiceId());
        Collections.sort(subcategories, new Comparator<SubCategoryModel>() {
            @Override
            public int compare(SubCategoryModel subCategoryModel, SubCategoryModel t1) {
                return subCategoryModel.title.compareToIgnoreCase(t1.title);
            }
        });
        typeSpinner.setAdapter(new TypeSpinnerAdapter(this, subcategories));
        // Type changes go to this activity's onItemSelected, which reloads the service spinner.
        typeSpinner.setOnItemSelectedListener(IntantStylistListingActivity.this);
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 of either spinner sends nothing. Only when both spinners are past
                // their first entry does a narrowed request go out.
                if(typeSpinner.getSelectedItemPosition()==0||serviceSpinner.getSelectedItemPosition()==0){

                }else {
                    // Spinner position p maps to services index p-1, e.g. position 3 selects
                    // services.get(2).
                    ServicesModel servicesModel = services.get(getPosition(position));
                    service = services.get(getPosition(position)).Nid;
                    onItemServerRequest(subcategory, service,servicesModel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stylistlist.setLayoutManager(manager);
        filtered=new ArrayList<>();
        // Without a "SERVICETYPE" extra no request is made. With it, both onCreate and onResume
        // call setMainCall on first launch, so two requests go out.
        if(getIntent().hasExtra("SERVICETYPE"))
            setMainCall();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(this !=null) {
            // Refreshes the listing on every return to the screen, for example after adding a
            // favourite or coming back from the detail screen. The service selection is then
            // cleared. As in onCreate, no request is sent without "SERVICETYPE".
            if(getIntent().hasExtra("SERVICETYPE"))
                setMainCall();
            // Empties whatever list filtered currently points to, which after a row click is the
            // list taken from the controller.
            filtered.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("ab", "on start called");
    }

    private String convertServicesToString()
    {
        // Joins the services with commas, using each element's toString.
        return TextUtils.join(",",filtered);
    }

    private void setMainCall()
    {


        // Only "INSTANT" takes this branch; any other value falls to the "SEARCHBY" check, and if
        // that extra is absent nothing is sent.
        if(getIntent().getStringExtra("SERVICETYPE").equals("INSTANT"))
        {
            //call API to get Instant Services Listing

            favouriteList.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);

            titleText.setText(getString(R.string.instanttitle));
            // Request asks for instant stylists of the services passed in "servicesId", first page
            // (offset 0, 10 per page), in the user's temporary city, with the local time and a
            // millisecond token.
            GetInstantStylistRequestModel getInstantStylistRequestModel=new GetInstantStylistRequestModel();
            getInstantStylistRequestModel.field_services = getIntent().getStringExtra("servicesId");
            getInstantStylistRequestModel.instant="1";
            getInstantStylistRequestModel.field_sub_category ="";
            getInstantStylistRequestModel.category = "";
            getInstantStylistRequestModel.offset="0";
            getInstantStylistRequestModel.operation = "GetSearchStylistWithFav";
            getInstantStylistRequestModel.is_selected="1";
            getInstantStylistRequestModel.field_cities = SUser.getObject().getTemp_city_id();
            getInstantStylistRequestModel.stylist_id = "";
            getInstantStylistRequestModel.stylist_name ="";
            getInstantStylistRequestModel.instant = "1";
            getInstantStylistRequestModel.items_per_page = "10";
            getInstantStylistRequestModel.client_time = ""+ getCurrentTime(System.currentTimeMillis());
            getInstantStylistRequestModel.time_token = ""+System.currentTimeMillis();
            getInstantStylistRequestModel.user_id =mySharedPreference.getUserModel().Nid;

            if(Util.hasConnection(getApplicationContext())) {
                Util.getInstance().showProgressDialog(this);
                // Request code 13 is the value onResponse switches on to handle this reply.
                new Server(IntantStylistListingActivity.this, 13, this).execute(Wixstar.gson.toJson(getInstantStylistRequestModel));

            }
            else
                Toast.makeText(getApplicationContext(),"Please connect to internet",Toast.LENGTH_SHORT).show();
        }
        else if(getIntent().hasExtra("SEARCHBY")){
            //Call the API
            if(getIntent().getStringExtra("SEARCHBY").equals("FAVORITE")) {
                // Favourite mode hides the strip, the filters and mview, and shows the pink heart
                // in their place.
                favouriteList.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                mview.setVisibility(View.GONE);
                pinkeHeart.setVisibility(View.VISIBLE);

                searchTypeListingsTitle.setText(getString(R.string.myfavoritestylist));
                GetScheduleStylistRequestModel getScheduleStylistRequestModel = new GetScheduleStylistRequestModel();
                // User id here comes from the stored preference model, while the all-stylists
                // branch takes it from SUser.
                getScheduleStylistRequestModel.user_id = mySharedPreference.getUserModel().Nid;
                getScheduleStylistRequestModel.field_cities = SUser.getObject().getTemp_city_id();
                getScheduleStylistRequestModel.category = ((Wixstar) getApplication()).getSelectedServiceId();
                getScheduleStylistRequestModel.operation = "GetSearchStylistWithFav";
                getScheduleStylistRequestModel.time_token = "" + System.currentTimeMillis();

                if (Util.hasConnection(getApplicationContext())) {
                    Util.getInstance().showProgressDialog(this);
                    // Both SEARCHBY branches use request code 18. This one shows no offline
                    // message when there is no connection.
                    new Server(IntantStylistListingActivity.this, 18, this).execute(Wixstar.gson.toJson(getScheduleStylistRequestModel));
                }

            }// all stylists for the schedule listing
            else {

                favouriteList.setVisibility(View.GONE);
                pinkeHeart.setVisibility(View.GONE);

                // Only the all-stylists mode shows the type and service spinners.
                filterLayout.setVisibility(View.VISIBLE);

                searchTypeListingsTitle.setText(getString(R.string.allstylist));
                GetScheduleStylistRequestModel getScheduleStylistRequestModel = new GetScheduleStylistRequestModel();
                getScheduleStylistRequestModel.field_cities = SUser.getObject().getTemp_city_id();
                getScheduleStylistRequestModel.operation = "GetSearchStylistWithFav";
                getScheduleStylistRequestModel.category = ((Wixstar) getApplication()).getSelectedServiceId();
                getScheduleStylistRequestModel.user_id = SUser.getObject().getUserId();
                getScheduleStylistRequestModel.time_token = "" + System.currentTimeMillis();

                if (Util.hasConnection(getApplicationContext())) {
                    Util.getInstance().showProgressDialog(this);
                    new Server(IntantStylistListingActivity.this, 18, this).execute(Wixstar.gson.toJson(getScheduleStylistRequestModel));
                }else
                    Toast.makeText(getApplicationContext(),"Please connect to internet",Toast.LENGTH_SHORT).show();
            }

            // Set for both SEARCHBY modes, whether or not a request was sent.
            titleText.setText(getString(R.string.scheduletitle));

        }
    }

    public String getCurrentTime(long utcTime) {
        // Formats the current device time from Calendar in the default time zone as "yyyy-MM-dd
        // HH:mm:ss"; this string is sent as client_time.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = mdformat.format(c.getTime());
        Log.i("current time utc",""+System.currentTimeMillis());
        Log.i("current time", strDate);
        return strDate;
    }


    private void onItemServerRequest(String subcategory,String serviceId, ServicesModel servicesModel)

    {
        // Unlike setMainCall, no connection check is made before showing the dialog and sending.
        Util.getInstance().showProgressDialog(this);
        GetScheduleStylistRequestModel getScheduleStylistRequestModel = new GetScheduleStylistRequestModel();
        getScheduleStylistRequestModel.field_cities = SUser.getObject().getTemp_city_id();
        getScheduleStylistRequestModel.operation = "GetSearchStylistWithFav";
        getScheduleStylistRequestModel.time_token = "" + System.currentTimeMillis();
        getScheduleStylistRequestModel.field_services = serviceId;
        getScheduleStylistRequestModel.field_sub_category = subcategory;
        getScheduleStylistRequestModel.category = ((Wixstar) getApplication()).getSelectedServiceId();
        getScheduleStylistRequestModel.user_id = SUser.getObject().getUserId();
        Log.i("ab","onItemRequest :"+servicesModel.Service_Time);
        // The picked service is copied into one Service, and filtered is reduced to just that
        // entry, so the adapter built from the reply receives exactly this service.
        AccountUserModel.Service service = new AccountUserModel.Service(servicesModel.title, servicesModel.Nid, servicesModel.Sub_Category, servicesModel.sub_category_id, servicesModel.Service_Time, servicesModel.Price);
        filtered.clear();
        filtered.add(service);
        // Reuses request code 18, so the reply goes through the same case as the full schedule
        // listing.
        new Server(IntantStylistListingActivity.this, 18, this).execute(Wixstar.gson.toJson(getScheduleStylistRequestModel));


    }

    private void filterStylist() {
        try{
            Log.i("Filtered by search text","filtered by search text");
            // A null controller or adapter before the first reply throws, which the catch below
            // swallows, so typing early has no effect.
            instantStylistController.FilterBySearchText(searchStylist.getText().toString());
            instantStylistListAdapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private View addFavoritesItem(final GetInstantServiceResponseModel getInstantServiceResponseModel)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated against the strip for layout params but not attached; the caller adds it.
        View view =inflater.inflate(R.layout.instantfavorite_listitem,favouriteList,false);
        TextView stylistName = (TextView)view.findViewById(R.id.stylistName);
        CircleImageView stylistView = (CircleImageView) view.findViewById(R.id.stylistImage);
        ImageView removeFavourites = (ImageView)view.findViewById(R.id.removefavourite);
        removeFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ab", "Removing from favourites (disabled following line 376)");

            }
        });
        // Picasso is only asked to load when there is an image URL, and it scales the image to 120
        // by 120 pixels.
        if(!getInstantServiceResponseModel.Profile_Image.isEmpty())
            Picasso.with(getApplicationContext()).load(getInstantServiceResponseModel.Profile_Image).resize(120,120).into(stylistView);
        stylistName.setText(getInstantServiceResponseModel.Stylist);
        // Stylist_id must parse as an int; a non-numeric id throws NumberFormatException while the
        // strip is built.
        view.setId(Integer.parseInt(getInstantServiceResponseModel.Stylist_id));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(IntantStylistListingActivity.this,StylistDetailActivity.class);
                detailIntent.putExtra("STYLISTID",getInstantServiceResponseModel.Stylist_id);
                detailIntent.putExtra("stylistimage",getInstantServiceResponseModel.Profile_Image);
                // Clearing first makes the size check always pass, so filtered is always replaced
                // by this stylist's service list.
                filtered.clear();
                if(filtered.size() <1)
                {
                    // The stylist id is turned into an index with getPosition(String); an id that
                    // is not found gives index 0.
                    filtered = instantStylistController.getServiceList(getPosition(getInstantServiceResponseModel.Stylist_id));
                }
                // BookingDetails gets the services before the detail screen starts, so it can read
                // them there.
                BookingDetails.getObject().setFilteredServices(filtered);
                startActivity(detailIntent);
            }
        });

        return view;
    }

    /**
     * Linear scan of the controller's stylist ids, returning the first match. For example, ids
     * ["7","12"] give 1 for "12" and 0 for "99", so an unknown id resolves to the first stylist.
     */
    private int getPosition(String stylistId){
        ArrayList<String> stylistIds = instantStylistController.getStylistIds();
        for(int i=0;i<stylistIds.size();i++){
            if(stylistIds.get(i).equals(stylistId))
                return i;
        }
        return 0;
    }
    private void removeFromFavourites(final GetInstantServiceResponseModel getInstantServiceResponseModel, final View view)
    {
        // Callback for the removal request: a null reply is ignored, "success" removes the row
        // from the strip, any other status shows a failure toast, and a reply with no "status" key
        // is logged through the catch.
        JsonData data = new JsonData() {
            @Override
            public void getJsonData(String data) {
                if(data!=null)
                {
                    try {
                        if (new JSONObject(data).getString("status").equals("success")) {
                            favouriteList.removeView(view);
                            Toast.makeText(IntantStylistListingActivity.this, "Stylist remove from favourites", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(IntantStylistListingActivity.this, "Can not remove stylist", Toast.LENGTH_SHORT).show();
                        }
                    }catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Body is built by hand with operation RemoveFavouriteStylist, a millisecond token, the
        // stylist id as nid and status_flag "3", and it is sent through NetworkRequest rather than
        // Server.
        String sdata = "{\"operation\":\"RemoveFavouriteStylist\",\"time_token\":\""+ System.currentTimeMillis()+"\",\"nid\":\""+getInstantServiceResponseModel.Stylist_id+"\",\"status_flag\":\"3\"}";
        Log.i("ab",sdata);
        new NetworkRequest(sdata, data).requestToGetData();
    }

    @Override
    public void onResponse(Object object, int requestedApi) {
        // Dialog is closed first, for every request code and even when the reply object is null.
        Util.getInstance().closeProgressDialog();
        switch (requestedApi)
        {
            case 13:
                if(object!=null)
                {
                    Log.i("ab","In get instant stylist1" + object.toString());

                    // Reply object must be an InstantStylistController; the new adapter shares the
                    // filtered list and its favourite flag is false.
                    instantStylistController = (InstantStylistController) object;
                    instantStylistListAdapter = new InstantStylistListAdapter(this, instantStylistController,itemClickListener,false, filtered);
                    stylistlist.setAdapter(instantStylistListAdapter);

                    // The strip is rebuilt from scratch, one row per favourite, in the map's
                    // insertion order.
                    favouriteList.removeAllViews();
                    for(String id : instantStylistController.getInstantFavStylistList().keySet()){
                        instantFavouriteStylists.add(instantStylistController.getInstantFavStylistList().get(id));
                        favouriteList.addView(addFavoritesItem(instantStylistController.getInstantFavStylistList().get(id)));
                    }
                }
                break;
            case 18:
                if(object!=null)
                {
                    // Favourite mode builds the adapter with the favourite flag set to true; the
                    // spinner-driven requests land here too and take the else branch when
                    // "SEARCHBY" is not "FAVORITE".
                    if(getIntent().getStringExtra("SEARCHBY").equals("FAVORITE")) {
                        instantStylistController = (InstantStylistController) object;
                        instantStylistListAdapter = new InstantStylistListAdapter(this, instantStylistController, itemClickListener,true, filtered);
                        stylistlist.setAdapter(instantStylistListAdapter);
                    }else {
                        instantStylistController = (InstantStylistController) object;
                        instantStylistListAdapter = new InstantStylistListAdapter(this, instantStylistController, itemClickListener,false, filtered);
                        stylistlist.setAdapter(instantStylistListAdapter);
                    }
                }
                break;
            case 19:
                // Reply to addToFavorite, which uses request code 19.
                if(object != null) {
                    //Response to adding a stylist to favourites
                    onAddFavouriteReply(object);
                }
                break;

        }
    }

    private void onAddFavouriteReply(Object object)
    {
        try {
            // The reply's toString is parsed as JSON, and only its "status" field is read.
            JSONObject jsonObject = new JSONObject(object.toString());
            if(jsonObject.getString("status").equals("success")) {
                Toast.makeText(IntantStylistListingActivity.this, "Stylist Added to favourites", Toast.LENGTH_SHORT).show();
                // On success the whole listing is requested again, which shows a new progress
                // dialog and rebuilds the adapter.
                setMainCall();

            }
            else
                Toast.makeText(IntantStylistListingActivity.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(Exception error, int requestedApi) {
        // Every request code gets the same generic message.
        Util.getInstance().closeProgressDialog();
        Toast.makeText(this, "Failed to complete request", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception error, int requestedApi) {
        // Shows the message, then closes the progress dialog.
        Toast.makeText(this,"Please connect your internet",Toast.LENGTH_SHORT).show();
        Util.getInstance().closeProgressDialog();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Util rebuilds the unsorted subcategory list here only to test that it is not empty; the
        // lookups below use the sorted field.
        if(Util.getInstance().getSubCategoryArray(IntantStylistListingActivity.this, ((Wixstar) getApplication()).getSelectedServiceId()).size()!=0) {
            // Position 0 and position 1 both map to index 0.
            services = Util.getInstance().getServicesArray(this, subcategories.get(getPosition(position)).Nid, ((Wixstar) getApplication()).getSelectedServiceId());
            // Services are sorted case-insensitively by title so that the service spinner's
            // positions line up with indexes into this list.
            Collections.sort(services, new Comparator<ServicesModel>() {
                @Override
                public int compare(ServicesModel servicesModel, ServicesModel t1) {
                    return servicesModel.title.compareToIgnoreCase(t1.title);
                }
            });
            // New adapter, so the service spinner restarts at its first position, which the
            // service listener's position-0 check skips.
            serviceSpinner.setAdapter(new ServicesSpinnerAdapter(this, services));

            // These fields are updated even at position 0, though no request is sent until both
            // spinners are past position 0.
            subcategory = subcategories.get(getPosition(position)).Nid;
            categoryid = subcategories.get(getPosition(position)).category_id;

            Log.i("ab","subcategory: "+subcategory);
            Log.i("ab","categoryid: "+categoryid);
        }
    }

    //Maps a spinner position to a list index, skipping the first entry
    private int getPosition(int position){
        // Each later position shifts down by one, e.g. position 4 gives index 3.
        if(position!=0)
            return position-1;
        return position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends request 19. The reply is handled in onAddFavouriteReply.
     */
    public void addToFavorite(String stylistid,String stylistname)
    {
        // No connection check is made; the dialog is closed by onResponse, onError or
        // onFailedToConnectInternet.
        Util.getInstance().showProgressDialog(this);
        AddToFavoritesModel addToFavoritesModel = new AddToFavoritesModel();
        // Stored user's id and first name go with the stylist; status_flag "1" marks an add, and
        // the remove request sends "3".
        addToFavoritesModel.user_id = mySharedPreference.getUserModel().Nid;
        addToFavoritesModel.user_name = mySharedPreference.getUserModel().First_Name;
        addToFavoritesModel.stylist_id = stylistid;
        addToFavoritesModel.stylist_name = stylistname;
        addToFavoritesModel.status_flag = "1";
        addToFavoritesModel.time_token = ""+System.currentTimeMillis();
        new Server(IntantStylistListingActivity.this, 19, this).execute(Wixstar.gson.toJson(addToFavoritesModel));
    }

    @Override
    public void mOnItemClick(int position) {
        // Rows do nothing without a "SERVICETYPE" extra.
        if(getIntent().hasExtra("SERVICETYPE")){
            if(getIntent().getStringExtra("SERVICETYPE").equals("INSTANT"))
            {
                //CARRIES INSTANT STYLIST DATA
                Intent detailIntent = new Intent(IntantStylistListingActivity.this, StylistDetailActivity.class);
                // Position indexes the keys of the controller's LinkedHashMap in insertion order,
                // so it must match the adapter's row order; a position past the end throws.
                detailIntent.putExtra("STYLISTID",instantStylistController.getInstantStylistList().get(instantStylistController.getInstantStylistList().keySet().toArray()[position]).Stylist_id);
                detailIntent.putExtra("stylistimage", instantStylistController.getInstantStylistList().get(instantStylistController.getInstantStylistList().keySet().toArray()[position]).Profile_Image);
                // Times from the row position's service list are first copied onto the current
                // filtered entries, and then that list is cleared and replaced.
                setServiceTimeFromStylistList(position);
                filtered.clear();
                if(filtered.size() <1)
                {
                    // The stylist id is mapped to its index in the reply's service lists.
                    filtered = instantStylistController.getServiceList(getPosition(instantStylistController.getInstantStylistList().get(instantStylistController.getInstantStylistList().keySet().toArray()[position]).Stylist_id));
                }
                BookingDetails.getObject().setFilteredServices(filtered);
                startActivity(detailIntent);
            }else
            {
                Intent detailIntent = new Intent(IntantStylistListingActivity.this,StylistDetailActivity.class);
                // The favourite listing shows the favourite map.
                LinkedHashMap<String, GetInstantServiceResponseModel> stylists = getIntent().getStringExtra("SEARCHBY").equals("FAVORITE") ? instantStylistController.getInstantFavStylistList() : instantStylistController.getInstantStylistList();
                GetInstantServiceResponseModel stylist = stylists.get(stylists.keySet().toArray()[position]);
                detailIntent.putExtra("STYLISTID",stylist.Stylist_id);
                // The "type" extra marks this as a schedule booking; the instant branch does not
                // set it.
                detailIntent.putExtra("type","schedule");
                // ServicesParsable gets the same stylist service list that filtered receives
                // below.
                ServicesParsable.getObject().setList(instantStylistController.getServiceList(getPosition(stylist.Stylist_id)));
                setServiceTimeFromStylistList(position);
                filtered.clear();
                if(filtered.size() <1)
                {
                    Log.i("cd","Position:"+position);
                    filtered = instantStylistController.getServiceList(getPosition(stylist.Stylist_id));
                    Log.i("cd", "Filtered size:" + filtered.size());
                }
                // The chosen stylist's full service list, not the spinner pick, is what
                // BookingDetails gets.
                BookingDetails.getObject().setFilteredServices(filtered);
                detailIntent.putExtra("stylistimage", stylist.Profile_Image);
                startActivity(detailIntent);
            }
        }
    }

    private void setServiceTimeFromStylistList(int position){
        //Code for to get servicetime
        ArrayList<AccountUserModel.Service> services = instantStylistController.getServiceList(position);
        for(int i=0;i<filtered.size();i++) {
            for(int j=0;j<services.size();j++) {
                // Names are matched exactly; if several services share a name, the last one's time
                // wins. For example, a filtered "Cut" takes the time of the "Cut" entry in this
                // stylist's list.
                if (services.get(j).getName().equals(filtered.get(i).getName())) {
                    filtered.get(i).setServiceTime(services.get(j).getTime());
                }
            }
        }
    }

    @Override
    public void addToFavourite(String stylistid,String stylistname) {
        //This method is called when add to favorite stylist is pressed
        addToFavorite(stylistid, stylistname);
        mStylistId = stylistid;
    }
}
