/*
 * Shows the privacy policy as a list inside a screen that has the app's slide-out drawer. onCreate
 * sets up the drawer, its header, the title and the back button. It then builds the request body
 * in setDataForPrivacyPolicy before setNetWorkRequest sends it; that order matters, because the
 * reverse would hand NetworkRequest a null body. The reply's "nodes" array becomes
 * HelpAndTermsModel rows in policyModels, which a new HelpAndTermsListAdapter shows in policyList.
 * Without a connection no request is made and only a toast appears.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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

/**
 * Privacy policy screen (drawer item 8): the terms screen's layout with the text of the
 * GetPrivacyPolicy reply, the shared drawer, and back to Home.
 */
public class PrivacyPolicy extends AppCompatActivity {

    private ImageView menu;
    private TextView titleText;
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mainContent;
    private LinearLayout mHamburgerContent;
    private ListView mMenuList;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ActionBarDrawerToggle mHamburgerToggle;
    /**
     * JSON body of the GetPrivacyPolicy request; it stays null until setDataForPrivacyPolicy runs.
     */
    private String privacyPolicy;
    /**
     * Rows parsed from the latest reply; the list is cleared before each parse, so a repeated
     * reply does not append duplicates.
     */
    private ArrayList<HelpAndTermsModel> policyModels = new ArrayList<>();
    private ListView policyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // The translucent flag must be cleared and the system-bar-background flag set, or the
            // colour below has no effect.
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
        titleText.setText("Privacy Policy");

        hamburgerMenuAdapter = new HamburgerMenuAdapter(PrivacyPolicy.this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyPolicy.this, HomeActivity.class);
                // CLEAR_TOP goes back to an existing HomeActivity in the back stack and finishes
                // the activities above it, including this one, instead of stacking a new Home on
                // top.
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
        // No toolbar is passed, so the toggle serves only as the drawer listener; app_name fills
        // both accessibility descriptions.
        mHamburgerToggle = new ActionBarDrawerToggle(
                this,
                mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Asks the activity to rebuild its options menu each time the drawer settles open
                // or closed.
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The main content moves left by the visible part of the drawer. For example, a
                // 300 px drawer at slideOffset 0.5 gives -150 px, and fully open (1.0) gives -300
                // px.
                float moveFactor = mHamburgerContent.getWidth() * slideOffset;
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The drawer closes first, then the tapped position and this activity go to the
                // Wixstar application's loadSelectedView.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(i, PrivacyPolicy.this);
            }
        });
        final TextView userNameText = (TextView) mHamburgerLayout.findViewById(R.id.username);
        final ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);

        // The header is filled from the SUser singleton. The picture is loaded, resized to
        // 120×120, only for a non-empty path; otherwise the layout's image stays.
        userNameText.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty())
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120, 120).into(profilePicture);

        policyList = (ListView) findViewById(R.id.termsandconditonslist);

        setDataForPrivacyPolicy();
        setNetWorkRequest();
    }

    private void setDataForPrivacyPolicy() {
        // Built as a raw string. time_token is the current time in epoch milliseconds, which is
        // all digits, so it needs no JSON escaping.
        privacyPolicy = "{\"operation\":\"GetPrivacyPolicy\",\"time_token\":\"" + System.currentTimeMillis() + "\"}";
    }

    private void setNetWorkRequest() {
        JsonData jsonData = new JsonData() {
            @Override
            public void getJsonData(String _jsondata) {
                // The dialog is closed before any checks, so it goes away on every reply,
                // including a null or unparsable one.
                Util.getInstance().closeProgressDialog();
                // A null reply leaves the list as it was and shows the user no message.
                if (_jsondata != null) {
                    try {
                        // Expected shape is {"nodes":[{"node":{...}}]}. A missing key throws
                        // JSONException and ends the parse: rows added before the failure stay in
                        // policyModels, but no adapter is set.
                        JSONArray nodeArray = new JSONObject(_jsondata).getJSONArray("nodes");
                        policyModels.clear();
                        for (int i = 0; i < nodeArray.length(); i++) {
                            JSONObject node = nodeArray.getJSONObject(i).getJSONObject("node");
                            HelpAndTermsModel model = new HelpAndTermsModel();
                            model.title = node.getString("title");
                            model.Answer = node.getString("Answer");
                            model.App_User_Type = node.getString("App_User_Type");
                            model.Nid = node.getString("Nid");
                            policyModels.add(model);
                        }
                        // A new adapter is attached after every successful parse, rather than
                        // notifying an existing one.
                        policyList.setAdapter(new HelpAndTermsListAdapter(PrivacyPolicy.this, policyModels));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The progress dialog is shown only when a request actually goes out, which matches the
        // close in the callback.
        if (Util.hasConnection(getApplicationContext())) {
            Util.getInstance().showProgressDialog(PrivacyPolicy.this);
            new NetworkRequest(privacyPolicy, jsonData).requestToGetData();
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }
}
