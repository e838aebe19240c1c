/*
 * Sets up the scheduling screen. onCreate sets the layout, then configureLayout sets up the
 * drawer, its header from the SUser singleton, the title and the back button. Last, it gives
 * calendarPager a CalendarPagerAdapter built on this activity and its support fragment manager.
 * The screen makes no network calls; everything shown comes from resources, the SUser singleton
 * and the pager adapter.
 */
package com.app.wixstar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.adapters.CalendarPagerAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.models.SUser;
import com.squareup.picasso.Picasso;

/**
 * Month calendar for a scheduled booking: six months of CalendarFragment pages; a day tap opens
 * TimeSlotScheduleActivity. Opened from StylistDetailActivity with the "stylistId" extra.
 */
public class ScheduleCalendarActivity extends AppCompatActivity {
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent, mainContent;
    private ListView mMenuList;
    private ActionBarDrawerToggle mHamburgerToggle;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private TextView titleText;
    private ImageView menu;
    private ViewPager calendarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureLayout must run after setContentView, because every view it looks up comes from
        // this layout.
        setContentView(R.layout.activity_schedule_calendar);
        configureLayout();
    }

    private void configureLayout() {
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getString(R.string.scheduletitle));

        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen and returns to whatever opened it; no new
                // activity is started.
                finish();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

        // No toolbar is passed, so the toggle acts only as a drawer listener; app_name fills both
        // description strings.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null,
                R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The main content shifts left by the open part of the drawer: a 280 px drawer at
                // offset 0.25 moves it -70 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes before the tapped position and this activity are passed to the
                // application's loadSelectedView.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, ScheduleCalendarActivity.this);
            }
        });

        TextView userName = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        userName.setText(SUser.getObject().getUserName());
        // The picture is requested only for a non-null, non-empty path; otherwise the layout's
        // image stays.
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image())
                    .resize(120, 120)
                    .into(profilePicture);
        }

        calendarPager = (ViewPager) findViewById(R.id.calendarPager);
        // The adapter gets the support fragment manager because its pages are fragments; this is
        // the last setup step.
        calendarPager.setAdapter(new CalendarPagerAdapter(this, getSupportFragmentManager()));
    }
}
