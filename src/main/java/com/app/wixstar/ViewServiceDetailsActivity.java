/*
 * Shows the service categories as an expandable list on a screen with a slide-out menu drawer.
 * onCreate wires the drawer: the menu button opens it, sliding it shifts the main content
 * sideways, and picking an item closes it and passes the position to the application's
 * loadSelectedView. The drawer header shows the name and picture held by the SUser singleton. The
 * categories are copied from Util into a new list, which the ExpandableList adapter is then built
 * over.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.adapters.ExpandableList;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewServiceDetailsActivity extends AppCompatActivity {
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent, mainContent;
    private ListView mMenuList;
    private ActionBarDrawerToggle mHamburgerToggle;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private ImageView menu;
    private TextView titleText;
    private   RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ExpandableList expandableList;
    private ArrayList<CategoryModel> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_service_details);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText= (TextView) findViewById(R.id.title);
        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings an existing Home instance to the top by removing activities
                // above it; this activity is not finished here.
                Intent i = new Intent(ViewServiceDetailsActivity.this,HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

        // A null toolbar is passed, so the toggle works only as a drawer listener.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The options menu is rebuilt each time the drawer settles open or closed.
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content moves by drawer width times slide fraction, e.g. a 300 px drawer
                // half open gives a shift of -150 px, and 0 when closed.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * (moveFactor));

            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position,ViewServiceDetailsActivity.this);

            }
        });

        TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);

        t.setText(SUser.getObject().getUserName());


        // The picture is loaded only when a non-empty image address is stored; otherwise the
        // layout's default image stays.
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {

            // Resizing to 120 by 120 before display keeps the header avatar at a fixed size.
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120, 120).into(profilePicture);

        }

        recyclerView= (RecyclerView) findViewById(R.id.list);
        linearLayoutManager= new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Must run before the adapter is built, since list is null until setUpList assigns it.
        setUpList();
        expandableList= new ExpandableList(list,getApplicationContext(),new CategoryModel());
        recyclerView.setAdapter(expandableList);


    }



    /**
     * Copies every category from Util's array in order, with no filtering.
     */
    private void setUpList() {
        list= new ArrayList<>();
        for(CategoryModel categoryModel:Util.getInstance().getCategoryArray(this)){

                    list.add(categoryModel);



        }

    }



    }
