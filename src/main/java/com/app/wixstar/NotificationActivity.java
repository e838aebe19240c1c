/*
 * Shows the user's notifications in a list next to the app's side drawer menu. The drawer and its
 * header are set up once in onCreate, while onResume sends the notification request (API 10) each
 * time the screen comes to the front, so the list is fetched again on every return. The reply's
 * NotificationController feeds the list adapter, and only then is the item click handler attached.
 * Tapping a message that contains "confirmed" opens MapsActivity for that order.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.NotificationListAdapter;
import com.app.wixstar.controllers.NotificationController;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.NotificationRequestModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

public class NotificationActivity extends AppCompatActivity implements ServerListener, AdapterView.OnItemClickListener{

    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private LinearLayout mainContent;
    private DrawerLayout mHamburgerLayout;
    private ActionBarDrawerToggle mHamburgerToggle;
    private LinearLayout mHamburgerContent;
    private ImageView menu;
    private ListView mMenuList;
    private TextView titleText;
    private MySharedPreference mySharedPreference;
    private ListView notificationList;
    /**
     * Set from the latest non-null API 10 reply; item clicks are registered only after it is set.
     */
    private NotificationController notificationController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);
        hamburgerMenuAdapter = new HamburgerMenuAdapter(this,getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(NotificationActivity.this,HomeActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                // rather than adding one more screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null,
                R.string.app_name, /* "open drawer" description for accessibility */
                R.string.app_name /* "close drawer" description for accessibility */ ) {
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
                // Moves the main content left by the revealed drawer width. For example, a 300 px
                // drawer at slideOffset 0.5 moves it 150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }

        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the application object opens the screen for the
                // tapped position.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar)getApplication()).loadSelectedView(position,NotificationActivity.this);
            }
        });
        TextView t=(TextView)mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture=(ImageView)mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        t.setText(SUser.getObject().getUserName());
        // A null or empty URL keeps the layout's own picture; otherwise Picasso loads the image
        // asynchronously at 120 by 120 pixels.
        if(SUser.getObject().getProfile_image() !=null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image())
                    .resize(120, 120)
                    .into(profilePicture);
        }

        mySharedPreference=new MySharedPreference(NotificationActivity.this);
    }

    /**
     * Looks up the list and sends API 10 for the current user, with the current milliseconds as
     * the token. Without a connection it only shows a toast, and the list keeps whatever adapter
     * it already had.
     */
    private void intializeViews() {
        notificationList = (ListView) findViewById(R.id.notificationlist);
        NotificationRequestModel notificationRequestModel = new NotificationRequestModel();
        notificationRequestModel.user = SUser.getObject().getUserId();
        notificationRequestModel.time_token = System.currentTimeMillis() + "";
        if (Util.hasConnection(getApplicationContext())) {
            // Each of the three callbacks closes this dialog.
            Util.getInstance().showProgressDialog(NotificationActivity.this);
            new Server(NotificationActivity.this, 10, this).execute(Wixstar.gson.toJson(notificationRequestModel));
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Object object, int requestedApi) {
        // The dialog is closed before the switch, so every reply closes it whatever its code.
        Util.getInstance().closeProgressDialog();
        switch (requestedApi) {
            case 10:
                Log.i("objectvalue",""+object);
                // A null reply leaves the previous adapter and click listener in place.
                if (object != null) {
                    notificationController = (NotificationController) object;
                    notificationList.setAdapter(new NotificationListAdapter(NotificationActivity.this, notificationController));
                    Log.i("objectvalue2",""+notificationController);
                    // The listener is attached here and not in onCreate, so onItemClick never runs
                    // before notificationController is set.
                    notificationList.setOnItemClickListener(NotificationActivity.this);

                }
                break;
        }
    }
    @Override
    public void onError(Exception e, int requestedApi) {
        Util.getInstance().closeProgressDialog();
        Toast.makeText(this, "Error occured", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception e, int requestedApi) {
        // Closes the dialog without a message. The toast shown before the request covers only the
        // case where no connection was found up front.
        Util.getInstance().closeProgressDialog();
    }

    public static String styliatName;
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so each return to this
        // screen fetches the list again.
        intializeViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("confirmed","notification clicked");

        // A case-sensitive substring test on the message text; taps on other notifications do
        // nothing. position indexes the controller's list, the same list the adapter was built
        // from.
        if(notificationController.getNotifications().get(position).Message.contains("confirmed")){
            Log.i("ab",notificationController.getNotifications().get(position).Order_Nid);
            Intent intent = new Intent(NotificationActivity.this, MapsActivity.class);
            intent.putExtra("order_id",notificationController.getNotifications().get(position).Order_Nid);
            startActivity(intent);
        }

    }
}
