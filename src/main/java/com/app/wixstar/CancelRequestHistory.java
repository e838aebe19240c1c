/*
 * Shows the signed-in user's history of cancellation requests. intializeViews builds a request
 * from the stored user id and the current time and sends it as JSON through Server with api code
 * 11 while a progress dialog is shown. Server calls back through the ServerListener methods.
 * onResponse casts the result to CancelRequestHistoryController and binds it to the list through
 * CancelRequestHistoryAdapter. Each callback closes the dialog. The screen also carries the side
 * drawer menu, the user's name and picture, and a back button to HomeActivity.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.CancelRequestHistoryAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.controllers.CancelRequestHistoryController;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CancelRequestHistoryRequestModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

public class CancelRequestHistory extends AppCompatActivity implements ServerListener{

    /**
     * Must be created before intializeViews, which reads the stored user model from it.
     */
    private MySharedPreference mySharedPreference;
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
     * Keeps the last successful response so the adapter and the activity share one object.
     */
    private CancelRequestHistoryController cancelrequestHistoryController;
    /**
     * onResponse binds to this list, so it must be looked up before a response is handled.
     */
    private ListView cancelrequestHistoryList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_request_history);



        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);

        hamburgerMenuAdapter=new HamburgerMenuAdapter(this,getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to the existing HomeActivity and pops this screen with it.
                Intent intent=new Intent(CancelRequestHistory.this,HomeActivity.class);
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
                // Shifts the main content by the drawer width times the slide offset, so a fully
                // open 280 px drawer moves it by -280 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }

        };


        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        //Hamburger Menu Toggle Ends


        //Hamburger Menu List
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar)getApplication()).loadSelectedView(position,CancelRequestHistory.this);

            }
        });

        TextView userNameText = (TextView) mHamburgerLayout
                .findViewById(R.id.username);
        ImageView profilePicture=(ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        userNameText.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() != null&& !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image()).resize(120,120)
                    .into(profilePicture);

        }


        // Created before intializeViews, which needs it to build the request.
        mySharedPreference=new MySharedPreference(this);



        intializeViews();
    }

    private void intializeViews(){
        CancelRequestHistoryRequestModel cancelrequestHistoryRequestModel=new CancelRequestHistoryRequestModel();
        // user_id comes from the stored user model's Nid. time_token is the current epoch
        // milliseconds written as a decimal string.
        cancelrequestHistoryRequestModel.user_id=mySharedPreference.getUserModel().Nid;
        cancelrequestHistoryRequestModel.time_token=System.currentTimeMillis()+"";


        // Without a connection only a toast appears: no dialog is shown, no request is sent, and
        // the list stays empty.
        if(Util.hasConnection(getApplicationContext()))
        {
            Util.getInstance().showProgressDialog(this);
            // The model is serialised with the app-wide Gson. The 11 passed here comes back as
            // requestedApi, which onResponse matches.
            new Server(this,11,this).execute(Wixstar.gson.toJson(cancelrequestHistoryRequestModel));

        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();


        }
        cancelrequestHistoryList=(ListView)findViewById(R.id.cancelrequesthistorylist);

    }




    @Override
    public void onResponse(Object response, int requestedApi) {
        // The dialog is closed before the result is examined, so it also closes for null responses
        // and for unknown api codes.
        Util.getInstance().closeProgressDialog();
        switch (requestedApi) {
            case 11:
                // A null response leaves the list without an adapter; it shows nothing and no
                // message appears.
                if(response!=null){
                    cancelrequestHistoryController=(CancelRequestHistoryController)response;

                    cancelrequestHistoryList.setAdapter(new CancelRequestHistoryAdapter(this,cancelrequestHistoryController));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(Exception e, int requestedApi) {
        // On error only the dialog closes; no message is shown and the list stays empty.
        Util.getInstance().closeProgressDialog();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception,
                                          int requestedApi) {
        // Treated the same as an error: only the progress dialog is dismissed.
        Util.getInstance().closeProgressDialog();

    }

}
