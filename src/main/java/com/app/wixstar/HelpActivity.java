/*
 * Shows a list of help entries fetched from the server inside a screen with a slide-in navigation
 * drawer. onCreate tints the status bar on Lollipop and later, wires up the drawer, its menu and
 * the back button, and fills the drawer header from the SUser singleton. It then builds the
 * GetHelp request and sends it. The reply callback parses each element of the "nodes" array into a
 * HelpAndTermsModel, appends it to helpAndTermsModels and sets a new HelpAndTermsListAdapter on
 * helpList. Choices from the drawer menu are handed to the Wixstar application object.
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

public class HelpActivity extends AppCompatActivity {
    private DrawerLayout mHamburgerLayout;
    private ListView mMenuList;
    private LinearLayout mHamburgerContent, mainContent;
    private ActionBarDrawerToggle mHamburgerToggle;

    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ImageView menu;
    private TextView titleText;
    private String help;
    private ListView helpList;
    /**
     * Filled only by the reply callback; entries are appended and never cleared here, so the
     * adapter shows everything added so far.
     */
    private ArrayList<HelpAndTermsModel> helpAndTermsModels=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check; the colour only
        // shows when translucent status is cleared and the window draws the system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.col333333));
        }

        setContentView(R.layout.activity_help);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);
        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton=(ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the
              // activities above it, this one included, are finished rather than a new screen
              // being stacked on top.
              Intent i=new Intent(HelpActivity.this,HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Asks the activity to rebuild its options menu once the drawer has settled open
                // or closed.
                invalidateOptionsMenu();

            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open), so the main content moves by the
                // drawer's width times that fraction; for example, a 300 px drawer half open
                // shifts the content to -150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX((-1) * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before navigating, and the tapped position in the menulist
                // array is passed with this activity to Wixstar.loadSelectedView.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, HelpActivity.this);

            }
        });
        TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture=(ImageView)mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        // The header shows the user name; the profile picture is loaded only when a non-empty URL
        // is set, and it is resized to 120 by 120 pixels.
        t.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() !=null && !SUser.getObject().getProfile_image().isEmpty())
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120,120).into(profilePicture);



     helpList=(ListView)findViewById(R.id.helplist);
setDataForHelp();
        setNetWorkRequest();
    }

    private void setDataForHelp() {
        // Unlike the other request bodies, time_token here is a fixed string rather than the
        // current time, and usertype and status are sent as constant string values.
        help ="{\"operation\":\"GetHelp\","+
                "\"usertype\": \"1\","+
                "\"status\": \"1\","+
                "\"time_token\":\"1819928687\"}";
    }
    private void setNetWorkRequest() {

        JsonData data = new JsonData() {
            @Override
            public void getJsonData(String reply) {

                // This callback is passed to NetworkRequest only in the connected branch below,
                // which shows the progress dialog first, so there is always a dialog to close.
                Util.getInstance().closeProgressDialog();
                if(reply!=null){
                    JSONObject objectFromServer;
                    try {
                        objectFromServer = new JSONObject(reply);
                        // A missing nodes key, or a node that lacks any of the four string keys,
                        // throws JSONException. That abandons the rest of the parse and skips
                        // setting the adapter, while entries already appended stay in
                        // helpAndTermsModels.
                        JSONArray nodes=objectFromServer.getJSONArray("nodes");
                        if(nodes.length()>0){
                            for (int i=0;i<nodes.length();i++){
                                JSONObject mainjson=nodes.getJSONObject(i);
                                JSONObject helpJSON=mainjson.getJSONObject("node");
                                HelpAndTermsModel data=new HelpAndTermsModel();
                                data.title=helpJSON.getString("title");
                                data.Answer=helpJSON.getString("Answer");
                                data.App_User_Type=helpJSON.getString("App_User_Type");
                                data.Nid=helpJSON.getString("Nid");
                                helpAndTermsModels.add(data);
                                Log.e("helpJSON",helpJSON.getString("Answer"));

                            }

                        }

                        // This also runs when nodes is empty, giving the list an adapter over
                        // whatever helpAndTermsModels currently holds.
                        helpList.setAdapter(new HelpAndTermsListAdapter(HelpActivity.this,helpAndTermsModels));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // The request is sent only when Util.hasConnection reports a connection; otherwise a toast
        // appears and the list stays without an adapter.
        if(Util.hasConnection(getApplicationContext())){
            Util.getInstance().showProgressDialog(this);
            new  NetworkRequest(help,data).requestToGetData();
        }
        else Toast.makeText(getApplicationContext(),"Please connect to internet",Toast.LENGTH_SHORT).show();
    }

}
