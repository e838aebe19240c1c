/*
 * Lets a signed-in user view a temporary service address and replace it before choosing services
 * or stylists. onCreate sets up the navigation drawer, the theme colours and the state and city
 * autocomplete fields, whose focus listeners check the typed text against lists from Util. The
 * change-address link swaps the read-only address for an edit form, and setSpinner prefills that
 * form. Save validates the form and sends a request through Server with this activity as listener;
 * on success, onResponse writes the new address to the stored user model and the SUser singleton
 * and refreshes the shown address. The validState and validCity flags are shared by the focus
 * listeners, onItemClick, setSpinner and Validation, and they gate the save.
 */
package com.app.wixstar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.CitySpinnerAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.StateSpinnerAdapter;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AddTemporaryAddressRequestModel;
import com.app.wixstar.models.AddTemporaryAddressResponseModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the save, browse, select-services and change-address views,
 * as the item-click listener for both autocomplete fields, and as the ServerListener for the save
 * request.
 */
public class ChangeAddressActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ServerListener{
    private ImageView menu;
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent, mainContent, selectserviceslayout;
    private ActionBarDrawerToggle mHamburgerToggle;
    private ListView mMenuList;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private TextView titleText;
    private MySharedPreference mySharedPreference;

    private Button selectservices, saveTemporaryAddress, browsestylist;

    private EditText zip ,address;
    private TextView changeAddress,currentAddress;

    private LinearLayout changeAddressLayout;

    private ImageView checkAddressSelected;

    private AutoCompleteTextView city, state;
    private CitySpinnerAdapter citySpinnerAdapter;
    private ArrayList<StateModel> _stateList;
    /**
     * Boxed flags that start false and become true only when the field text matches an entry in
     * the loaded list, or when setSpinner prefills a non-empty value; Validation refuses to save
     * while either one is false.
     */
    private Boolean validState = false,validCity = false;
    private StateSpinnerAdapter stateSpinnerAdapter;
    /**
     * Static, so one city list is shared by every instance of this activity; it is rebuilt on each
     * city focus change, on each state pick and on save.
     */
    private static ArrayList<CityModel> cityarraylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        // Any services and category held in the shared BookingDetails are cleared each time this
        // screen is created.
        BookingDetails.getObject().clearServicesAndCategory();
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);

        selectserviceslayout = (LinearLayout) findViewById(R.id.selectserviceslayout);

        _stateList = new ArrayList<>();

        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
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
        mHamburgerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mHamburgerLayout, /* DrawerLayout object */
                null, /* nav drawer icon to replace 'Up' caret */
                R.string.app_name, /* "open drawer" description */
                R.string.app_name /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ChangeAddressActivity.this.invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ChangeAddressActivity.this.invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the main content by the drawer's visible width; for example, a 300 px
                // drawer at slide offset 0.5 gives 150, so the content is translated by -150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, then the application object maps the menu position
                // to the screen it opens.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, ChangeAddressActivity.this);
            }
        });
        TextView usernameView = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePic = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);


        // Reads the name from the SUser singleton, so SUser must already hold the signed-in user.
        usernameView.setText(SUser.getObject().getUserName());
        mySharedPreference = new MySharedPreference(this);

        selectservices = (Button)findViewById(R.id.selectservices);
        browsestylist = (Button)findViewById(R.id.browsestylist);
        changeAddress = (TextView)findViewById(R.id.changeaddress);

        changeAddressLayout = (LinearLayout)findViewById(R.id.changeaddresslayout);

        currentAddress = (TextView)findViewById(R.id.currentaddress);

        checkAddressSelected = (ImageView)findViewById(R.id.changeaddressselected);

        saveTemporaryAddress =(Button)findViewById(R.id.save);

        // The save button stays hidden until change-address mode is opened; the onClick toggle and
        // onResponse show and hide it.
        saveTemporaryAddress.setVisibility(View.GONE);

        changeAddress.setOnClickListener(this);
        selectservices.setOnClickListener(this);
        browsestylist.setOnClickListener(this);

        // Shows the stored temporary address in read-only form before any editing.
        setCurrentAddress();
        // Parses the application's colour hint with Color.parseColor, which throws on a string it
        // cannot read; any exception in this block falls through to the catch, which applies the
        // same stroke, text and icon tint using the fallback resource colour. The stroke width is
        // 1 dp converted to pixels, for example 2 px at density 2.
        try {
            GradientDrawable bgSave = (GradientDrawable) saveTemporaryAddress.getBackground();
            bgSave.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.parseColor(((Wixstar) getApplication()).getColorHint()));
            changeAddress.setTextColor(Color.parseColor(((Wixstar) getApplication()).getColorHint()));
            saveTemporaryAddress.setTextColor(Color.parseColor(((Wixstar) getApplication()).getColorHint()));
            Drawable myIcon = getResources().getDrawable(R.mipmap.checkicon);
            ColorFilter filter = new LightingColorFilter
                    (android.R.color.transparent, Color.parseColor(((Wixstar) getApplication()).getColorHint()));
            myIcon.setColorFilter(filter);
            checkAddressSelected.setBackground(myIcon);
        }catch (Exception e){
            GradientDrawable bgSave = (GradientDrawable) saveTemporaryAddress.getBackground();
            bgSave.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), getResources().getColor(R.color.colff5f5f));
            changeAddress.setTextColor(getResources().getColor(R.color.colff5f5f));
            saveTemporaryAddress.setTextColor(getResources().getColor(R.color.colff5f5f));
            Drawable myIcon = getResources().getDrawable(R.mipmap.checkicon);
            ColorFilter filter = new LightingColorFilter
                    (android.R.color.transparent, getResources().getColor(R.color.colff5f5f));
            myIcon.setColorFilter(filter);
            checkAddressSelected.setBackground(myIcon);
        }

       // INSTANT hides the browse button and shows the instant texts; any other value shows the
       // button and the schedule texts; without the extra the layout's own texts and visibility
       // stay.
       if(getIntent().hasExtra("SERVICETYPE"))
        {
            if(getIntent().getStringExtra("SERVICETYPE").equals("INSTANT"))
            {
                browsestylist.setVisibility(View.GONE);

                selectservices.setText(getString(R.string.selectservices));
                titleText.setText(getString(R.string.instanttitle));

            }else{

                browsestylist.setVisibility(View.VISIBLE);

                selectservices.setText(getString(R.string.schedulewithmyfavoritelist));
                titleText.setText(getString(R.string.scheduletitle));
            }
        }


      address = (EditText)findViewById(R.id.address);
       city = (AutoCompleteTextView)findViewById(R.id.city);
       state = (AutoCompleteTextView)findViewById(R.id.state);
      zip = (EditText)findViewById(R.id.zip);

        // The same state list feeds the suggestion adapter and the focus-loss name check below.
        _stateList = Util.getInstance().getStateArray(this);
        stateSpinnerAdapter = new StateSpinnerAdapter(this, R.layout.spinner_listitem, _stateList);
        citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.spinner_listitem, new ArrayList<CityModel>());

        // A threshold of 1 makes suggestions appear after one typed character.
        state.setThreshold(1);
        state.setAdapter(stateSpinnerAdapter);
        state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus loss, the trimmed, lower-cased text is compared with each lower-cased
                // state title; for example " ohio " matches "Ohio", and the field is rewritten
                // with the title from the list. A text that matches nothing gets an error and
                // validState = false.
                if (!hasFocus) {
                    int index = -1;
                    // Focus lost: accept the text only if it matches a known state name
                    String val = state.getText().toString().trim().toLowerCase();

                    for (int i = 0; i < _stateList.size(); i++) {
                        String stateName = _stateList.get(i).title.toLowerCase();
                        if (val.equals(stateName)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        state.setText(_stateList.get(index).title);
                        validState = true;
                    } else {
                        validState = false;
                        state.setError("Invalid State");
                    }
                }else{

                    // When the state field gains focus, the city is cleared and marked invalid,
                    // because a city is only checked against the list of one state.
                    city.setText("");
                    validCity = false;

                }
            }
        });
        city.setThreshold(1);
        city.setAdapter(citySpinnerAdapter);
        city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On every focus change, gained or lost, the city list is reloaded for the state
                // ID looked up from the current state text, and a new adapter replaces the old
                // one, so suggestions follow whatever state is typed now.
                cityarraylist = new ArrayList<CityModel>();
                cityarraylist = Util.getInstance().getCityArray(ChangeAddressActivity.this, Util.getInstance().getStateId(ChangeAddressActivity.this, state.getText().toString()));
                citySpinnerAdapter = new CitySpinnerAdapter(ChangeAddressActivity.this, R.layout.spinner_listitem, cityarraylist);
                city.setThreshold(1);
                city.setAdapter(citySpinnerAdapter);

            if (!hasFocus) {
                    // An empty city on focus loss is marked invalid without an error message; a
                    // non-empty one goes through the same case-insensitive match as the state
                    // field.
                    if (!city.getText().toString().equals("")) {

                        int index = -1;
                        // Focus lost: accept the text only if it matches a city of the chosen state
                        String val = city.getText().toString().trim().toLowerCase();

                        for (int i = 0; i < cityarraylist.size(); i++) {
                            String cityName = cityarraylist.get(i).title.toLowerCase();
                            if (val.equals(cityName)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            city.setText(cityarraylist.get(index).title);
                            validCity = true;
                        } else {
                            validCity = false;
                            city.setError("Invalid City");
                        }
                    }else{
                        validCity = false;
                    }
                }
            }
        });

        // Both fields send their picks to onItemClick, which tells them apart by comparing the
        // parent's adapter with stateSpinnerAdapter.
        state.setOnItemClickListener(this);
        city.setOnItemClickListener(this);
        // Address and zip are prefilled here; city and state are filled later by setSpinner, when
        // the form is opened.
        address.setText(SUser.getObject().getTemp_address());
        zip.setText(SUser.getObject().getTemp_zip());
        saveTemporaryAddress.setOnClickListener(this);
    }

    /**
     * Joins the four temporary fields from SUser with ", " into one line for the read-only view.
     */
    private void setCurrentAddress() {
        SUser.getObject().getState_id();
        Log.i("Temp Adress", SUser.getObject().getTemp_address() + ", " + SUser.getObject().getTemp_city() + ", " + SUser.getObject().getTemp_state() + ", " + SUser.getObject().getTemp_zip());
        currentAddress.setText(SUser.getObject().getTemp_address() + ", " + SUser.getObject().getTemp_city() + ", " + SUser.getObject().getTemp_state() + ", " + SUser.getObject().getTemp_zip());
    }

    /**
     * Posts two runnables 100 ms later on a new main-thread Handler; with the same delay they run
     * in posting order, city first and then state. Each marks its flag valid whenever the
     * prefilled text is non-empty, without matching it against a list.
     */
    private void setSpinner() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                city.setText(SUser.getObject().getTemp_city());
                if(city.getText().length()>0){
                    validCity=true;
                }
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                state.setText(SUser.getObject().getTemp_state());
                if (state.getText().length()>0){
                    validState = true;
                }
            }
        }, 100);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The city list is reloaded from the current state text, so a city that belongs to
                // another state fails the match and sets validCity to false.
                if(city.hasFocus()){
                    int index = -1;
                    cityarraylist = new ArrayList<CityModel>();
                    cityarraylist = Util.getInstance().getCityArray(ChangeAddressActivity.this, Util.getInstance().getStateId(ChangeAddressActivity.this, state.getText().toString()));
                    String val = city.getText().toString().trim().toLowerCase();
                    // city still has focus, so validate it here before saving
                    for (int i = 0; i < cityarraylist.size(); i++) {
                        String cityName = cityarraylist.get(i).title.toLowerCase();
                        if (val.equals(cityName)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        city.setText(cityarraylist.get(index).title);
                        validCity = true;
                    } else {
                        validCity = false;
                        city.setError("Invalid City");
                    }
                }

                // Nothing is sent unless all six checks in Validation pass.
                if(Validation()) {
                    AddTemporaryAddressRequestModel addTemporaryAddressRequestModel = new AddTemporaryAddressRequestModel();
                    // The user ID comes from the user model stored in shared preferences.
                    addTemporaryAddressRequestModel.user_id = mySharedPreference.getUserModel().Nid;
                    addTemporaryAddressRequestModel.temporary_address = address.getText().toString();
                    Log.i("Temp State", Util.getInstance().getStateId(this, state.getText().toString()));
                    // The request carries state and city IDs looked up from the shown names, not
                    // the names themselves.
                    addTemporaryAddressRequestModel.temporary_state = Util.getInstance().getStateId(this, state.getText().toString());
                    Log.i("Temp City", Util.getInstance().getCityId(this, city.getText().toString()));
                    addTemporaryAddressRequestModel.temporary_city = Util.getInstance().getCityId(this, city.getText().toString());
                    addTemporaryAddressRequestModel.temporary_zip_code = zip.getText().toString();
                    addTemporaryAddressRequestModel.operation = "AddTempAddress";
                    // The token is the current epoch time in milliseconds, as a string.
                    addTemporaryAddressRequestModel.time_token = "" + System.currentTimeMillis();
                    // Without a connection no request is made and only a toast is shown; with one,
                    // the progress dialog opened here is closed by onResponse, onError or
                    // onFailedToConnectInternet.
                    if (Util.hasConnection(getApplicationContext())) {
                        Util.getInstance().showProgressDialog(this);
                        // 12: add temporary address request
                        new Server(this, 12, this).execute(Wixstar.gson.toJson(addTemporaryAddressRequestModel));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.browsestylist:
                // Opens the stylist listing in schedule mode, with all artists.
                Intent listingIntent = new Intent(ChangeAddressActivity.this,IntantStylistListingActivity.class);
                listingIntent.putExtra("SERVICETYPE","SCHEDULE");
                listingIntent.putExtra("SEARCHBY","ALLARTIST");
                startActivity(listingIntent);
                break;
            case R.id.selectservices:
                // INSTANT opens service selection; any other value opens the stylist listing
                // filtered to favourites; without the extra a click does nothing.
                if (getIntent().hasExtra("SERVICETYPE")) {
                    if (getIntent().getStringExtra("SERVICETYPE").equals("INSTANT")) {
                        Intent selectServiceIntent = new Intent(ChangeAddressActivity.this, InstantSelectServiceActivity.class);
                        startActivity(selectServiceIntent);
                    }else{
                        Intent favoriteListingIntent = new Intent(ChangeAddressActivity.this,IntantStylistListingActivity.class);
                        favoriteListingIntent.putExtra("SERVICETYPE","SCHEDULE");
                        favoriteListingIntent.putExtra("SEARCHBY","FAVORITE");
                        startActivity(favoriteListingIntent);
                    }
                }
                break;
            case R.id.changeaddress:
                // The check icon's visibility serves as the mode flag: visible means the edit form
                // is open, so a click collapses it; otherwise the form opens and setSpinner
                // prefills city and state.
                if(checkAddressSelected.getVisibility()==View.VISIBLE)
                {
                    changeAddressLayout.setVisibility(View.GONE);
                    currentAddress.setVisibility(View.VISIBLE);
                    checkAddressSelected.setVisibility(View.GONE);
                    saveTemporaryAddress.setVisibility(View.GONE);
                    selectserviceslayout.setVisibility(View.VISIBLE);
                }else
                    {
                        changeAddressLayout.setVisibility(View.VISIBLE);
                        currentAddress.setVisibility(View.GONE);
                        checkAddressSelected.setVisibility(View.VISIBLE);
                        saveTemporaryAddress.setVisibility(View.VISIBLE);
                        selectserviceslayout.setVisibility(View.GONE);
                        setSpinner();
                    }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one toast is
     * shown. Address and state are trimmed before the empty check, while zip and city are checked
     * as typed, so a value of only spaces passes those two. The validity flags are checked last.
     */
    private boolean Validation() {
        boolean ret = true;
        if (address.getText().toString().trim().length() == 0) {
            ret = false;
            Toast.makeText(this, getString(R.string.enterAddress), Toast.LENGTH_LONG).show();
        } else if (zip.getText().toString().length() == 0) {
            ret = false;
            Toast.makeText(this, getString(R.string.enterZip), Toast.LENGTH_LONG).show();
        } else if (state.getText().toString().trim().length()==0) {
            ret = false;
            Toast.makeText(this, "Please enter State", Toast.LENGTH_LONG).show();
        } else if (city.getText().toString().length()==0) {
            ret = false;
            Toast.makeText(this, "Please enter City", Toast.LENGTH_LONG).show();
        } else if (!validState) {
            ret = false;
            Toast.makeText(this, getString(R.string.validState), Toast.LENGTH_LONG).show();
        } else if (!validCity) {
            ret = false;
            Toast.makeText(this, getString(R.string.validCity), Toast.LENGTH_LONG).show();
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A pick from the state list reloads the city list and adapter for the chosen state, so
        // the city suggestions match it.
        if(parent.getAdapter()==stateSpinnerAdapter)
        {
            // Logs the state adapter's stored position for tracing.
            Log.i("positionitem", ""+stateSpinnerAdapter.itemposition());
            cityarraylist = new ArrayList<CityModel>();
            cityarraylist = Util.getInstance().getCityArray(ChangeAddressActivity.this, Util.getInstance().getStateId(ChangeAddressActivity.this, state.getText().toString()));
            Log.i("cityarraylistsize", ""+cityarraylist.size());
            citySpinnerAdapter = new CitySpinnerAdapter(ChangeAddressActivity.this, R.layout.spinner_listitem, cityarraylist);
            city.setThreshold(1);
            city.setAdapter(citySpinnerAdapter);

        }else if(city.getId()==R.id.city)
        {

            // The zip is taken from the city entry at the city adapter's selected position, within
            // the state named in the state field.
            zip.setText(Util.getInstance().getCityArray(this,Util.getInstance().getStateId(this, state.getText().toString())).get(citySpinnerAdapter.itemposition()).Zip_Code);

        }

    }

    /**
     * The progress dialog is closed first in every case. A null response does nothing more. The
     * response is cast to AddTemporaryAddressResponseModel without checking requestedApi, since
     * save is the only request this screen sends. The status is compared with the success string
     * ignoring case, and any other status is shown as a toast.
     */
    @Override
    public void onResponse(Object responseModel, int requestedApi) {

        Util.getInstance().closeProgressDialog();
        if(responseModel != null)
        {
            if(((AddTemporaryAddressResponseModel)responseModel).status.equalsIgnoreCase(getString(R.string.success))) {
                // Changes are applied only while the edit form is still open; the form collapses
                // back to the read-only view.
                if(checkAddressSelected.getVisibility()==View.VISIBLE)
                {
                    changeAddressLayout.setVisibility(View.GONE);
                    currentAddress.setVisibility(View.VISIBLE);
                    checkAddressSelected.setVisibility(View.GONE);
                    saveTemporaryAddress.setVisibility(View.GONE);
                    selectserviceslayout.setVisibility(View.VISIBLE);
                    // The stored user model is updated and written back as JSON, and SUser gets
                    // the same values, so the saved profile and the in-memory user agree. IDs are
                    // looked up again from the shown state and city names.
                    GetUserResponseModel getUserResponseModel = mySharedPreference.getUserModel();
                    getUserResponseModel.Temporary_Address = address.getText().toString();
                    getUserResponseModel.Temporary_Zip_Code = zip.getText().toString();
                    getUserResponseModel.Temporary_State_id = Util.getInstance().getStateId(this, state.getText().toString());
                    getUserResponseModel.Temporary_State = state.getText().toString();
                    getUserResponseModel.Temporary_City_id = Util.getInstance().getCityId(this, city.getText().toString());
                    getUserResponseModel.Temporary_City = city.getText().toString();

                    SUser.getObject().setTemp_address(address.getText().toString());
                    SUser.getObject().setTemp_state_id(Util.getInstance().getStateId(this, state.getText().toString()));
                    SUser.getObject().setTemp_state(state.getText().toString());
                    SUser.getObject().setTemp_city_id(Util.getInstance().getCityId(this, city.getText().toString()));
                    SUser.getObject().setTemp_city(city.getText().toString());
                    SUser.getObject().setTemp_zip(zip.getText().toString());

                    mySharedPreference.setUserModel(Wixstar.gson.toJson(getUserResponseModel));

                    // Refreshes the read-only line from the SUser values just set.
                    setCurrentAddress();
                }
            }else{
                Toast.makeText(this, ((AddTemporaryAddressResponseModel)responseModel).status, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError(Exception ex, int requestedApi) {
        Util.getInstance().closeProgressDialog();
        Toast.makeText(this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception ex, int requestedApi) {
        Toast.makeText(this, getString(R.string.failedinternet), Toast.LENGTH_SHORT).show();
        Util.getInstance().closeProgressDialog();
    }
}
