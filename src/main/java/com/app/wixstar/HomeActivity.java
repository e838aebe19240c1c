/*
 * Home screen that shows the service categories in a list and fills the shared SUser profile from
 * the server. onCreate styles the status bar, calls setUserLoggedIn on the stored preferences and
 * wires a left drawer whose items are routed through Wixstar.loadSelectedView. It then reads the
 * stored user id, builds the category list and sends the user-info request. The request callback
 * copies either the first returned node or, when data is null, the stored user model into SUser;
 * an SMS status of "Sent" opens VerifyMobileActivity and closes this screen. Tapping a category
 * records its colour and id on the Wixstar application object and opens WhenActivity.
 */
package com.app.wixstar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.ServiceListAdapter;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.HomeItemClickListener;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HomeItemClickListener because showCategories passes this activity to
 * ServiceListAdapter, which reports row taps back to onHomeItemClick.
 */
public class HomeActivity extends AppCompatActivity implements HomeItemClickListener {
    private ImageView menu;
    private DrawerLayout mHamburgerLayout;
    private ListView mMenuList;
    private LinearLayout mHamburgerContent, mainContent;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ActionBarDrawerToggle mHamburgerToggle;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Reused by the loop in showCategories, so after onCreate it holds the last category that Util
     * returned, or stays null when the array is empty.
     */
    CategoryModel category;
    private ArrayList<CategoryModel> categoryModel;
    MySharedPreference sharedPreference;
    /**
     * user_id comes from the stored user model's Nid and must be set before
     * setPostDataForUserInfo, which copies it into the request body.
     */
    String user_id, postDataForUserInfo;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a Target with no
     * other reference could be collected before its bitmap arrives.
     */
    Target mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and it takes effect only when the
        // translucent-status flag is cleared and the system-bar-background flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.col333333));
        }
        setContentView(R.layout.activity_home);
        categoryModel = new ArrayList<>();
        sharedPreference = new MySharedPreference(getApplicationContext());
        sharedPreference.setUserLoggedIn();

        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        hamburgerMenuAdapter = new HamburgerMenuAdapter(HomeActivity.this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });


        // The toolbar argument is null, so the toggle supplies only the drawer callbacks; the
        // drawer itself is opened by the menu button above.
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
                // The shift follows the drawer's visible fraction: with a 300 px drawer at
                // slideOffset 0.5 the content moves by -150 px, and at 0 it returns to 0.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);

                // shift the main content left along with the opening drawer
                mainContent.setTranslationX(moveFactor * -1);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before navigating, and the list position is passed
                // unchanged, so the order of R.array.menulist must match what loadSelectedView
                // expects.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, HomeActivity.this);
            }
        });

        // Must run before setAccountData, because setPostDataForUserInfo reads user_id while
        // building the request body.
        user_id = new MySharedPreference(this).getUserModel().Nid;
        IntializeFields();
        setAccountData();

    }

    private void IntializeFields() {
        recyclerView = (RecyclerView) findViewById(R.id.homelist);
        // The layout manager is set before showCategories attaches the adapter, because a
        // RecyclerView has no way to lay out rows without one.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        showCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showCategories() {

        // The loop only logs each category's Status_flag and leaves the last one in the category
        // field; no category is removed from what the adapter receives.
        Iterator<CategoryModel> iterator = Util.getInstance().getCategoryArray(this).iterator();
        while (iterator.hasNext()) {
            category = iterator.next();
            Log.i("abcategoryModel", category.Status_flag);
            if (!category.Status_flag.equals("Inactive")) {
                if (category.Status_flag.equals("Archiv")) {

                }
            }
        }

        // onHomeItemClick looks positions up in Util's category array again, so row positions here
        // must match that array's indexes.
        recyclerView.setAdapter(new ServiceListAdapter(HomeActivity.this, Util.getInstance().getCategoryArray(HomeActivity.this), this));
    }

    private void setAccountData() {
//========================GetUserData=============================================
        setPostDataForUserInfo();
        // Runs once the request completes, with null meaning no data; each branch overwrites the
        // SUser singleton that other screens read.
        JsonData userDataCallback = new JsonData() {
            @Override
            public void getJsonData(String data) {
                Log.i("data received from json", "Received data :" + (data != null));
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // All values come from nodes[0].node; a missing key throws JSONException
                        // part way through, which leaves SUser with only the fields set before it.
                        Log.i("json data", "get User data");
                        // put parsed data to USER object
                        SUser.getObject().setUserName(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("First Name") + " " + jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Last Name"));
                        SUser.getObject().setZip(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Zip_Code"));
                        SUser.getObject().setUserId(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Nid"));
                        SUser.getObject().setTemp_address(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary Address"));
                        // The three phone parts are joined with no separator, for example "555" +
                        // "123" + "4567" gives "5551234567".
                        SUser.getObject().setPhoneNumber(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Field1") + jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Feild2") + jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Feild3"));
                        SUser.getObject().setTemp_state(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary_State"));
                        SUser.getObject().setCity_id(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("city_id"));
                        SUser.getObject().setState_id(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("state_id"));
                        SUser.getObject().setTemp_city(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary_City"));
                        SUser.getObject().setTemp_zip(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary_Zip_Code"));
                        SUser.getObject().setCity(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("City"));
                        SUser.getObject().setTemp_city_id(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary_City_id"));
                        SUser.getObject().setState(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("State"));
                        SUser.getObject().setAddress(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Address"));
                        SUser.getObject().setTemp_state_id(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Temporary_State_id"));
                        SUser.getObject().setSms_verification(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("smsVerification"));
                        SUser.getObject().setProfile_image(jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Profile Image"));
                        // Only the exact string "Sent" redirects. This screen then finishes, so
                        // the drawer header is filled only when verification is not pending.
                        if (SUser.getObject().getSms_verification().equals("Sent")) {
                            Intent intent = new Intent(HomeActivity.this, VerifyMobileActivity.class);
                            intent.putExtra("VERFY", "ver");
                            HomeActivity.this.startActivity(intent);
                            finish();
                        } else {
                            // The header views are looked up inside the drawer layout, which holds
                            // the username text and the round profile picture.
                            TextView textView = (TextView) mHamburgerLayout.findViewById(R.id.username);
                            CircleImageView circleImageView = (CircleImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
                            textView.setText(SUser.getObject().getUserName());


                            // Picasso is called only for a non-null, non-empty URL; otherwise the
                            // picture keeps its layout default.
                            if (SUser.getObject().getProfile_image() != null && !(SUser.getObject().getProfile_image().isEmpty())) {
                                Picasso.with(getApplicationContext())
                                        .load(SUser.getObject().getProfile_image())
                                        .fit().centerCrop()
                                        .into(circleImageView);
                            }

                        }
                    } catch (JSONException e) {
                        // The exception is only printed, so the screen stays open with whatever
                        // fields were copied before the failure.
                        e.printStackTrace();
                    }
                } else {
                    // Fallback when the request returns null: the stored user model supplies the
                    // values, with only First_Name as the name, and neither sms_verification nor
                    // the drawer header is touched here.
                    SUser.getObject().setUserName(sharedPreference.getUserModel().First_Name);
                    SUser.getObject().setZip(sharedPreference.getUserModel().Zip_Code);
                    SUser.getObject().setUserId(sharedPreference.getUserModel().Nid);
                    SUser.getObject().setTemp_address(sharedPreference.getUserModel().Temporary_Address);
                    SUser.getObject().setPhoneNumber(sharedPreference.getUserModel().Phone_Field1 + sharedPreference.getUserModel().Phone_Feild2 + sharedPreference.getUserModel().Phone_Feild3);
                    SUser.getObject().setTemp_state(sharedPreference.getUserModel().Temporary_State);
                    SUser.getObject().setCity_id(sharedPreference.getUserModel().city_id);
                    SUser.getObject().setState_id(sharedPreference.getUserModel().state_id);
                    SUser.getObject().setTemp_city(sharedPreference.getUserModel().Temporary_City);
                    SUser.getObject().setTemp_zip(sharedPreference.getUserModel().Temporary_Zip_Code);
                    SUser.getObject().setCity(sharedPreference.getUserModel().City);
                    SUser.getObject().setTemp_city_id(sharedPreference.getUserModel().Temporary_City_id);
                    SUser.getObject().setState(sharedPreference.getUserModel().State);
                    SUser.getObject().setAddress(sharedPreference.getUserModel().Address);
                    SUser.getObject().setTemp_state_id(sharedPreference.getUserModel().Temporary_State_id);
                    SUser.getObject().setProfile_image(sharedPreference.getUserModel().Profile_Image);
                    Log.i("ab", "Data null");
                }
            }
        };
        // The callback above runs when this request finishes, so SUser is not yet filled when
        // onCreate returns.
        new NetworkRequest(postDataForUserInfo, userDataCallback).requestToGetData();
//======================Finish GetUserData===================================================
    }

    /**
     * Loads url as a 150 by 150 center-cropped bitmap and sets it on imageView; each call replaces
     * mTarget, and a failed load leaves the view unchanged.
     */
    void loadImage(Context context, String url, final ImageView imageView) {
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.with(context).load(url).resize(150, 150).centerCrop().into(mTarget);
    }


    /**
     * Builds the JSON body by concatenation: time_token is the current millisecond count as a
     * quoted string, and user_id is inserted raw, so user id 42 at time 123 gives
     * {"operation":"GetAllUser","time_token":"123","user_id":42}.
     */
    private void setPostDataForUserInfo() {
        this.postDataForUserInfo = "{\"operation\":\"GetAllUser\",\"time_token\":\"" + System.currentTimeMillis() +
                "\",\"user_id\":" + user_id + "}";

        Log.i("ab postdataforuserinfo", postDataForUserInfo);


    }


    @Override
    public void onHomeItemClick(View v, int position) {
        // A category flagged exactly "Active (not clickable)" does nothing on tap; every other
        // flag opens the booking flow.
        if (Util.getInstance().getCategoryArray(this).get(position).Status_flag.equals("Active (not clickable)")) {

        } else {
            // Before starting WhenActivity the category's colour (as "#" + Colour_Code, e.g.
            // "ff5f5f" becomes "#ff5f5f") and its Nid are stored on the Wixstar object, and the
            // row position is passed as the "position" extra.
            Intent intent = new Intent(this, WhenActivity.class);

            ((Wixstar) getApplication()).setColorHint("#" + Util.getInstance().getCategoryArray(this).get(position).Colour_Code);
            Log.i("category position", Util.getInstance().getCategoryArray(this).get(position).Colour_Code);
            Log.i("category position", Util.getInstance().getCategoryArray(this).get(position).Nid);
            ((Wixstar) getApplication()).setSelectedServiceId(Util.getInstance().getCategoryArray(this).get(position).Nid);
            intent.putExtra("position", position);
            startActivity(intent);
        }


    }
}
