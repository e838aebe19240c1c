/*
 * Shows the signed-in user's favourite stylists, grouped by category, in an expandable list, with
 * the app's side drawer menu. On creation it sends one stylist search (API 18), whose controller
 * is kept for looking up services, and one favourites request (API 17) for each category. Each API
 * 17 callback, whether success, error or no connection, bumps a shared counter, and the list
 * adapter is built from the merged map only once that counter reaches the category count. Tapping
 * a stylist records the group's colour and category on the application object, stores the
 * stylist's services in BookingDetails and opens StylistDetailActivity. An inner AsyncTask posts a
 * remove-favourite request for the nid held in txtNid.
 */
package com.app.wixstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.FavoriteExpandableListAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.controllers.InstantStylistController;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.GetFavoritesRequestModel;
import com.app.wixstar.models.GetFavoritesResponseModel;
import com.app.wixstar.models.GetScheduleStylistRequestModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Constants;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoritesActivity extends AppCompatActivity implements ServerListener{

    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private LinearLayout mainContent;
    private DrawerLayout mHamburgerLayout;
    private ActionBarDrawerToggle mHamburgerToggle;
    private LinearLayout mHamburgerContent;
    private ImageView menu;
    private ListView mMenuList;
    private TextView titleText;
    private MySharedPreference mySharedPreference;
    /**
     * One entry per category in the form "Category_Title,Colour_Code,Nid", in the order of Util's
     * category array. A group position indexes it, and its third comma-separated part is the key
     * into favoriteStylist.
     */
    private ArrayList<String> title;

    /**
     * Favourite stylists keyed by category Nid and merged from every API 17 reply. A later reply
     * with the same key replaces the earlier list.
     */
    private LinkedHashMap<String,ArrayList<GetFavoritesResponseModel>> favoriteStylist=new LinkedHashMap<>();
    /**
     * Services of the stylist tapped last, handed to BookingDetails before the detail screen
     * opens. It is empty when the stylist is not in the API 18 reply.
     */
    private ArrayList<AccountUserModel.Service> filtered;
    /**
     * Result of API 18. It stays null until that reply arrives with a non-null object, which is
     * why the child click checks it.
     */
    private InstantStylistController instantStylistController;
    FavoriteExpandableListAdapter favoriteExpandableListAdapter;
    private ExpandableListView favoriteList;
    /**
     * Number of API 17 callbacks received so far, counting successes, errors and failed
     * connections alike. The list is built when it reaches title.size(), and it is not reset
     * anywhere in this activity.
     */
    private int CategoryCounter=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        mySharedPreference=new MySharedPreference(MyFavoritesActivity.this);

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
                Intent i=new Intent(MyFavoritesActivity.this,HomeActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                // instead of stacking another screen on top of this one.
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
                // Lets the options menu be rebuilt whenever the drawer finishes opening or
                // closing.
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
                // Moves the main content left by the part of the drawer that is revealed. For
                // example, a 300 px drawer at slideOffset 0.5 moves it 150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }

        };
        // Registering the toggle as listener is what makes the slide and open/close overrides
        // above run.
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, and then the application object opens the screen for
                // the tapped menu position.
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar)getApplication()).loadSelectedView(position,MyFavoritesActivity.this);
            }
        });
        TextView t=(TextView)mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture=(ImageView)mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        t.setText(SUser.getObject().getUserName());
        // A null or empty image URL skips Picasso and leaves the layout's own picture. Otherwise
        // the image loads asynchronously and is scaled to 120 by 120 pixels.
        if(SUser.getObject().getProfile_image() !=null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image())
                    .resize(120, 120)
                    .into(profilePicture);
        }
        // Starts empty, so the first child click takes the branch that assigns the controller's
        // list directly.
        filtered=new ArrayList<>();
        // Sends API 18 before the per-category API 17 requests. Each request shows the shared
        // progress dialog.
        setMainCall();
        setFavoriteGroupArrayList();

        favoriteList=(ExpandableListView)findViewById(R.id.myfavoriteslist);
        favoriteList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override

            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The group's title entry is split on commas, and part 2 (the Nid) keys
                // favoriteStylist. For example, "Hair,FF0000,12" gives "12", and childPosition
                // then picks the stylist within that category's list.
                String stylistid = favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Stylist_id;
                Log.i("Stylist ID", stylistid);
                String stylistImage = favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Profile_Image;
                Log.i("Stylist IMAGE", stylistImage);
                Intent detailIntent = new Intent(MyFavoritesActivity.this, StylistDetailActivity.class);
                detailIntent.putExtra("STYLISTID", stylistid);
                detailIntent.putExtra("stylistimage", stylistImage);
                detailIntent.putExtra("type", "SCHEDULE");
                detailIntent.putExtra("SEARCHBY", "ALLARTIST");

                ((Wixstar) getApplication()).setColorHint("#" + Util.getInstance().getCategoryArray(MyFavoritesActivity.this).get(groupPosition).Colour_Code);
                // groupPosition also indexes Util's category array directly. This relies on that
                // array giving the categories in the same order used to build title.
                Log.i("category position", Util.getInstance().getCategoryArray(MyFavoritesActivity.this).get(groupPosition).Colour_Code);
                Log.i("category position", Util.getInstance().getCategoryArray(MyFavoritesActivity.this).get(groupPosition).Nid);
                ((Wixstar) getApplication()).setSelectedServiceId((Util.getInstance().getCategoryArray(MyFavoritesActivity.this)).get(groupPosition).Nid);
                // Both paths look the stylist up by id through getPosition. A stylist that request
                // 18 did not return, or no reply to it, leaves the booking without services.
                int stylistPosition = instantStylistController == null ? -1 : getPosition(stylistid);
                // A stylist that is not found gets an empty list. Otherwise both remaining
                // branches end with filtered holding the controller's service list for that index;
                // the else branch clears the previous list first.
                if (stylistPosition < 0) {
                    filtered = new ArrayList<>();
                } else if (filtered.size() == 0) {
                    filtered = instantStylistController.getServiceList(stylistPosition);
                }else {
                    filtered.clear();
                    filtered=instantStylistController.getServiceList(stylistPosition);
                }
                // The services reach the next screen through the BookingDetails object, not
                // through the intent extras.
                BookingDetails.getObject().setFilteredServices(filtered);
                startActivity(detailIntent);
                // Returning true marks the child click as handled.
                return true;
            }
        });



    }

    // Index of the stylist in the controller's list, or -1 if not found or the reply listed none
    private int getPosition(String stylistId) {
        ArrayList<String> stylistIds=instantStylistController.getStylistIds();
        int i;
        // The null check sits in the loop condition, so a null list skips the loop and falls
        // through to -1. Otherwise the first index whose id equals stylistId wins.
        for (i=0;stylistIds!=null && i<stylistIds.size();i++){
            if(stylistIds.get(i).equals(stylistId)){
                return i;
            }
        }
        return -1;
    }


    /**
     * Builds title and sends one API 17 request per category, passing the category Nid to Server
     * as a second argument after the JSON body. Without a connection that category gets a toast
     * and no request, so no callback counts it.
     */
    private void setFavoriteGroupArrayList(){

        title=new ArrayList<String>();
        int counter=0;
        for(CategoryModel favCatMod : Util.getInstance().getCategoryArray(this)){
            if(counter==0)
                Log.e("favCatMod_counter =",String.valueOf(counter));

            counter++;
            // Colour and Nid travel inside the title string, which is how the child click later
            // recovers the Nid.
            title.add(favCatMod.Category_Title+","+favCatMod.Colour_Code+","+favCatMod.Nid);
            GetFavoritesRequestModel getFavoritesRequestModel=new GetFavoritesRequestModel();
            // The request pairs the user id, as card owner, with this category's Nid.
            getFavoritesRequestModel.field_card_owner_target_id=SUser.getObject().getUserId();
            getFavoritesRequestModel.field_category_id=favCatMod.Nid;

            if (Util.hasConnection(getApplicationContext())) {
                // The dialog is shown once for each request sent; only the final API 17 callback
                // closes it.
                Util.getInstance().showProgressDialog(MyFavoritesActivity.this);
                new Server(MyFavoritesActivity.this, 17, this).execute(Wixstar.gson.toJson(getFavoritesRequestModel),favCatMod.Nid);
                Log.e("GETFAVORITES Success","Successfully Received the list of facorite stylists, if any were favorited");
            } else {
                Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onResponse(Object object, int requestedApi) {
        // Callbacks are told apart by the code given to Server: 18 for the stylist search, 17 for
        // each category's favourites.
        switch (requestedApi){
            case 18:
                if (object != null) {
                    // A null reply leaves the controller null, and child clicks then book with no
                    // services.
                    instantStylistController = (InstantStylistController) object;
                    Log.i("ServerObject","Object is not null "+object.toString());
                } else {
                    Log.i("ServerObject","Object is null");
                }
                break;
            case 17:
                // Every API 17 reply counts, null or not. With 3 categories, the first two replies
                // only merge their maps; the third closes the dialog, merges its map and builds
                // the adapter over title and everything merged so far.
                CategoryCounter++;
                if(CategoryCounter>=title.size()){
                    Util.getInstance().closeProgressDialog();
                    if(object!=null) {
                        favoriteStylist.putAll((LinkedHashMap<String,ArrayList<GetFavoritesResponseModel>>)object);
                    }
                    // A fresh adapter is created from title and the merged map whenever the count
                    // is reached.
                    favoriteExpandableListAdapter=new FavoriteExpandableListAdapter(this,title,favoriteStylist);
                    favoriteList.setAdapter(favoriteExpandableListAdapter);
                }else{
                    if (object != null) {
                        favoriteStylist.putAll((LinkedHashMap<String,ArrayList<GetFavoritesResponseModel>>)object);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int requestedApi) {
        // Any failed request shows this toast. Only API 17 failures count toward the total, so the
        // list is still built from what was merged once the last category answers or fails.
        Toast.makeText(this,"Failed to complete request",Toast.LENGTH_SHORT).show();
        switch (requestedApi) {
            case 17:
                CategoryCounter++;
                if (CategoryCounter >= title.size()) {
                    Util.getInstance().closeProgressDialog();
                    favoriteExpandableListAdapter = new FavoriteExpandableListAdapter(this, title, favoriteStylist);
                    favoriteList.setAdapter(favoriteExpandableListAdapter);
                }
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, int requestedApi) {
        // Mirrors onError for API 17, so a category that could not connect does not hold back the
        // list.
        Toast.makeText(this,"Please connect your internet",Toast.LENGTH_SHORT).show();
        switch (requestedApi) {
            case 17:
                CategoryCounter++;
                if (CategoryCounter >= title.size()) {
                    Util.getInstance().closeProgressDialog();
                    favoriteExpandableListAdapter = new FavoriteExpandableListAdapter(this, title, favoriteStylist);
                    favoriteList.setAdapter(favoriteExpandableListAdapter);
                }
                break;
        }
    }
    /**
     * Sends API 18, a GetSearchStylistWithFav search for the user's temporary city and the service
     * id currently selected on the application object. The current time in milliseconds goes as a
     * string token. Its reply supplies the stylist ids and service lists that the child click
     * reads.
     */
    private void setMainCall() {
        GetScheduleStylistRequestModel getScheduleStylistRequestModel = new GetScheduleStylistRequestModel();
        getScheduleStylistRequestModel.field_cities = SUser.getObject().getTemp_city_id();
        getScheduleStylistRequestModel.operation = "GetSearchStylistWithFav";
        getScheduleStylistRequestModel.category = ((Wixstar) getApplication()).getSelectedServiceId();
        getScheduleStylistRequestModel.user_id = SUser.getObject().getUserId();
        getScheduleStylistRequestModel.time_token = System.currentTimeMillis() + "";
        if (Util.hasConnection(getApplicationContext())) {
            Util.getInstance().showProgressDialog(MyFavoritesActivity.this);
            new Server(MyFavoritesActivity.this, 18, this).execute(Wixstar.gson.toJson(getScheduleStylistRequestModel));
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * For each service in filtered, copies the time from the service with the same name in the
     * given stylist's list. Names must match exactly; when several match, the last one wins. The
     * work is filtered.size() times services.size() comparisons.
     */
    private void setServiceTimeFromStylistList(int position) {
        ArrayList<AccountUserModel.Service> services =instantStylistController.getServiceList(position);
        for (int j=0;j<filtered.size();j++){
            for (int k=0;k<services.size();k++){
                if (services.get(k).getName().equals(filtered.get(j).getName())){
                    filtered.get(j).setServiceTime(services.get(k).getTime());
                }
            }
        }
    }

    /**
     * Posts a RemoveFavouriteStylist request for txtNid on a background thread, with its own
     * progress dialog. message ends as "1" when the reply parses as JSON with a status field, and
     * as "0" when any caught exception occurs.
     */
    public class RemoveFavorite extends AsyncTask<Void, Void, String> {
        private ProgressDialog pD;
        String message;
        String result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pD = new ProgressDialog(MyFavoritesActivity.this);
            pD.setMessage("Loading...");
            pD.setIndeterminate(false);
            // Back can dismiss the dialog, but that does not stop the background request.
            pD.setCancelable(true);
            pD.show();

        }
        @Override
        protected String doInBackground(Void... params) {

            try {
                URL url=new URL(Constants.API_URL);
                HttpURLConnection connection=(HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestMethod("POST");
                JSONObject requestJson=new JSONObject();
                // txtNid must be assigned before execute, because it is read here on the
                // background thread.
                requestJson.put("nid", txtNid);
                requestJson.put("status_flag","3");
                requestJson.put("operation", "RemoveFavouriteStylist");
                // Here the token is put as a number, unlike the string token in setMainCall.
                requestJson.put("time_token",System.currentTimeMillis());
                Log.e("json object",requestJson.toString());
                OutputStreamWriter wr=new OutputStreamWriter(connection.getOutputStream());
                wr.write(requestJson.toString());
                Log.e("value send",requestJson.toString());
                wr.flush();
                wr.close();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                StringBuilder sb=new StringBuilder();
                connection.getResponseCode();
                String line="";
                while((line=bufferedReader.readLine())!=null){
                    sb.append(line);
                }
                result = sb.toString().replaceAll(" ", " ");
                JSONObject jsonObject=new JSONObject(result);
                // getString throws JSONException when the reply has no status, which lands in the
                // catch below with message "0". Only the field's presence matters, not its value.
                jsonObject.getString("status");
                message="1";

            } catch (MalformedURLException e) {
                result = e.getMessage();
                message = "0";
                Log.i("MalformedURLexception", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                result = e.getMessage();
                Log.i("UNsupportedEexception", e.getMessage());
                message = "0";
            } catch (IOException e) {
                result =e.getMessage();
                Log.i("IOexception", e.getMessage());
                message = "0";
            }catch(JSONException e){
                result = e.getMessage();
                Log.i("Jsonexception", e.getMessage());
                message = "0";
            }
            // The same value is also left in the message field, which onPostExecute reads.
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both outcomes dismiss the dialog; only the failure path shows a toast.
            if(message.equals("1")) {

                pD.dismiss();
            }else {
                Toast.makeText(MyFavoritesActivity.this,"Does not remove",Toast.LENGTH_SHORT).show();
                pD.dismiss();
            }
        }
    }

    /**
     * The nid sent by RemoveFavorite; it is read only inside that task.
     */
    String txtNid;



}
