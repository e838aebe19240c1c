/*
 * Fetches the terms-and-conditions entries from the server and lists them on a screen that also
 * has a slide-out hamburger menu. onCreate tints the status bar and wires the drawer, the menu,
 * the back button and the profile header. It then builds the request body and sends it, in that
 * order, because setNetWorkRequest reads the string that setDataForTermsAndCondition stores. The
 * response callback parses a "nodes" array into HelpAndTermsModel items, adds them to a list held
 * by the activity, and binds that list to the ListView through HelpAndTermsListAdapter. With no
 * connection, only a toast is shown and the list gets no adapter.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.HelpAndTermsListAdapter;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.models.HelpAndTermsModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionActivity extends AppCompatActivity {

    private ImageView menu;
    private TextView titleText;
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mainContent;
    private LinearLayout mHamburgerContent;
    private ListView mMenuList;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ActionBarDrawerToggle mHamburgerToggle;
    /**
     * Holds the JSON request body sent to the server, not the terms text itself.
     */
    private String termsAndCondition;
    /**
     * Parsed entries are appended here by the response callback and nothing in this class ever
     * clears the list.
     */
    private ArrayList<HelpAndTermsModel> helpAndTermsModels= new ArrayList<>();
    private ListView termsAndConditionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring is only available from Lollipop, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.col333333));
        }
        setContentView(R.layout.activity_terms_and_condition);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);

        hamburgerMenuAdapter = new HamburgerMenuAdapter(TermsAndConditionActivity.this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView)findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent = new Intent(TermsAndConditionActivity.this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the back stack, the activities
                // above it are finished, this one included, and that HomeActivity comes to the
                // front.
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
        mHamburgerToggle = new ActionBarDrawerToggle(
                this,
                mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open). For example, a 300 px drawer at
                // offset 0.5 moves the main content by -150 px, so it slides along with the
                // drawer.
                float moveFactor = mHamburgerContent.getWidth() * slideOffset;
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The drawer is closed before the tapped menu position is passed to the
                // application's loadSelectedView along with this activity.
                mHamburgerLayout.closeDrawer(mHamburgerContent);

                ((Wixstar)getApplication()).loadSelectedView(i, TermsAndConditionActivity.this);

            }
        });
        final TextView userNameText = (TextView) mHamburgerLayout.findViewById(R.id.username);
        final ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);

        userNameText.setText(SUser.getObject().getUserName());
        // The picture is only loaded when the URL is neither null nor empty; otherwise the view
        // keeps whatever its layout sets.
        if(SUser.getObject().getProfile_image() != null&&!SUser.getObject().getProfile_image().isEmpty())
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120,120).into(profilePicture);

        termsAndConditionsList = (ListView)findViewById(R.id.termsandconditonslist);

        // This call must come first, because setNetWorkRequest passes termsAndCondition to
        // NetworkRequest and the field is null until it is set here.
        setDataForTermsAndCondition();
        setNetWorkRequest();
    }



    private void setDataForTermsAndCondition(){
        termsAndCondition="{\"operation\":\"GetTermsandConditions\"}";

    }
    private void setNetWorkRequest(){
        JsonData jsonData=new JsonData() {
            @Override
            public void getJsonData(String _jsondata) {
                // The dialog is closed first, so it is dismissed even when the response is null or
                // fails to parse.
                Util.getInstance().closeProgressDialog();
                if(_jsondata!=null) {
                    try {
                        JSONObject jsonObjectTermsAndCondition = new JSONObject(_jsondata);

                        // If "nodes" is missing, getJSONArray throws and the catch below skips the
                        // adapter. Entries added before a later failure stay in the list but are
                        // not shown.
                        JSONArray nodeArray = jsonObjectTermsAndCondition.getJSONArray("nodes");
                        if(nodeArray.length()>0){
                            for (int i=0;i<nodeArray.length();i++){
                                JSONObject obj = nodeArray.getJSONObject(i);
                                // Each array element wraps its fields in a "node" object.
                                // getString throws if any of the four keys is missing.
                                JSONObject node = obj.getJSONObject("node");
                                HelpAndTermsModel helpAndTermsModel = new HelpAndTermsModel();
                                helpAndTermsModel.title=node.getString("title");
                                helpAndTermsModel.Answer=node.getString("Answer");
                                helpAndTermsModel.App_User_Type=node.getString("App_User_Type");
                                helpAndTermsModel.Nid=node.getString("Nid");
                                helpAndTermsModels.add(helpAndTermsModel);
                                Log.e("terms_Answer",node.getString("Answer"));
                            }
                        }
                        // The adapter is set even when the array is empty, which gives an empty
                        // list rather than no adapter.
                        termsAndConditionsList.setAdapter(new HelpAndTermsListAdapter(TermsAndConditionActivity.this,helpAndTermsModels));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // The progress dialog is only shown when a request is actually sent, which pairs it with
        // the close in the callback.
        if(Util.hasConnection(getApplicationContext())){
            Util.getInstance().showProgressDialog(TermsAndConditionActivity.this);
            NetworkRequest networkRequest= new NetworkRequest(termsAndCondition,jsonData);
            networkRequest.requestToGetData();
        }
        else{
            Toast.makeText(getApplicationContext(),"Please connect to internet",Toast.LENGTH_SHORT).show();
        }
    }
}
