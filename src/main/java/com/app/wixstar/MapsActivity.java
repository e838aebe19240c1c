/*
 * Tracks a stylist's position for one order on a map and marks the consumer's geocoded address
 * next to it. Once location permission is confirmed or granted, showMap requests the map, builds a
 * request body from the order id in the launching intent, and starts a timer that polls about
 * every ten seconds. Each poll clears the static SEND_NEXT_REQUEST flag, replaces the stylist
 * marker and, once the consumer location is known, requests directions, whose callback shows the
 * travel time and sets the flag again. onMapReady starts geocoding the user's address, and
 * getJsonData, the activity's own JsonData callback, adds the consumer marker. A drawer menu and a
 * back button to HomeActivity surround the map.
 */
package com.app.wixstar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.models.MapModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.threads.ConvertToLatLang;
import com.app.wixstar.threads.DirectionsRequest;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Permissions;
import com.app.wixstar.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, JsonData {

    private GoogleMap mMap;
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent;
    private RelativeLayout mainContent;
    private ActionBarDrawerToggle mHamburgerToggle;
    private ListView mMenuList;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private TextView titleText,timetext;
    private ImageView menu;
    private MarkerOptions markerOptions;
    private LatLng stylist_location, consumerLocation;
    private Timer timer;
    private String locationString, order_id;
    /**
     * Gates the timer ticks so that only one location request is in flight at a time. It is
     * static, so one value is shared by every instance of this activity.
     */
    public static boolean SEND_NEXT_REQUEST;
    private Marker stylist_location_marker;
    /**
     * The first poll runs at once, then every 10000 ms, which is 10 seconds.
     */
    private final int DELAY = 0, PERIOD = 10000;
    /**
     * These stay 0.0 until the first poll reply is parsed. If the map becomes ready before that,
     * onMapReady places its first marker at 0,0.
     */
    private double currentLat, currentLang;
    private ConvertToLatLang convertToLatLang;
    private TimerTask timerTask;
    MapModel mapModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, because a false value left in the static flag by an earlier
        // instance would stop this instance's timer from ever sending a request.
        SEND_NEXT_REQUEST = true;
        setContentView(R.layout.activity_maps);

        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (RelativeLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);
        timetext=(TextView) findViewById(R.id.timeTextView);

        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        mapModel=new MapModel();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MapsActivity.this, HomeActivity.class);
                // If HomeActivity is already in the back stack, the activities above it, this one
                // included, are finished instead of a new copy being stacked.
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

        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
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
                // slideOffset runs from 0 when the drawer is closed to 1 when it is fully open.
                // For example, a 300 px drawer at 0.5 gives 150, which shifts the main content by
                // -150 px.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };


        // Registering the toggle is what makes the slide override above run.
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, MapsActivity.this);
            }
        });
        TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        t.setText(SUser.getObject().getUserName());
        // Skipped for a null or empty URL. The image is scaled to 120 by 120 before it is placed
        // in the drawer header.
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120, 120).into(profilePicture);
        }

        // The map and the polling start only on the permission path, either here or in
        // onRequestPermissionsResult.
        checkLocationPermissions();

    }

    public void showTravelTime(String text){

        timetext.setText(text);
    }

    private void showMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back later, so mMap stays null until then.
        mapFragment.getMapAsync(this);
        // If the extra is missing, this is null, and string concatenation writes the word null
        // into the request body.
        order_id = getIntent().getStringExtra("order_id");
        setLocationApiDataString();
        // The timer starts before the map may be ready. A poll reply that arrives before
        // onMapReady only keeps the position, which onMapReady then marks.
        startLocationPolling();

    }









    /*set  timer to get stylist lat lang */
    private void startLocationPolling() {

        // TimerTask.run executes on the Timer's background thread, not on the UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (SEND_NEXT_REQUEST) {
                    getLatLang();
                }

            }
        };

        timer = new Timer();
        // This schedule overload uses fixed-delay execution. Each tick is timed from when the
        // previous one actually ran.
        timer.schedule(timerTask, DELAY, PERIOD);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Uses the last polled position, or 0,0 if no reply has arrived yet.
        stylist_location = new LatLng(currentLat, currentLang);
        markerOptions = new MarkerOptions().position(stylist_location).title("Stylist Location");
        stylist_location_marker = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(stylist_location));


        // Either the fine or the coarse permission is enough to enable zoom controls and start
        // geocoding.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap.getUiSettings().setZoomControlsEnabled(true);
            // The address is sent as address, state and city, joined by commas in that order.
            convertToLatLang = new ConvertToLatLang(SUser.getObject().getAddress() + "," + SUser.getObject().getState() + "," + SUser.getObject().getCity(), this);
            convertToLatLang.execute();
            // The progress dialog is closed in getJsonData when the geocoding reply arrives.
            Util.getInstance().showProgressDialog(MapsActivity.this);

        }
    }

    /*send api call*/
    private void getLatLang() {

        // Cleared before the request is sent so the timer skips its later ticks while this one is
        // still in flight. Every path below either sets it back to true or hands that job to the
        // directions callback. A null response reopens it too, so polling goes on.
        SEND_NEXT_REQUEST = false;
        JsonData data = new JsonData() {

            @Override
            public void getJsonData(String json) {

                if (json != null) {
                    try {

                        JSONObject object = new JSONObject(json);

                        // Reads nodes[0].node[0].Stylist_Latitude as a string and then parses it.
                        // A non-numeric or empty value throws NumberFormatException, and a missing
                        // key or empty array throws JSONException.
                        currentLat = Double.parseDouble(object.getJSONArray("nodes").getJSONObject(0).getJSONArray("node").getJSONObject(0).getString("Stylist_Latitude"));
                        currentLang = Double.parseDouble(object.getJSONArray("nodes").getJSONObject(0).getJSONArray("node").getJSONObject(0).getString("Stylist_Longitude"));
                        stylist_location = new LatLng(currentLat, currentLang);

                        // Removing the previous marker keeps a single stylist marker on the map.
                        if (stylist_location_marker != null)
                            stylist_location_marker.remove();

                        markerOptions = new MarkerOptions().position(stylist_location).title(NotificationActivity.styliatName);
                        if (mMap != null)
                            stylist_location_marker = mMap.addMarker(markerOptions);
                        Log.i("ab",object.getJSONArray("nodes").getJSONObject(0).getJSONArray("node").getJSONObject(0).getString("Stylist_Latitude"));
                        // Directions are requested only after the consumer address has been
                        // geocoded. Until then, the flag is reopened right here.
                        if (consumerLocation != null) {
                            sendDirectionRequest(stylist_location);
                        } else {
                            SEND_NEXT_REQUEST = true;
                        }

                    } catch (NumberFormatException e) {
                        SEND_NEXT_REQUEST = true;
                        Toast.makeText(getApplicationContext(), "No Location Returned", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        SEND_NEXT_REQUEST = true;
                        e.printStackTrace();
                    }
                } else {
                    SEND_NEXT_REQUEST = true;
                }

            }
        };

        // locationString is built once in showMap, so every poll sends the same time_token.
        new NetworkRequest(locationString, data).requestToGetData();
        Log.i("called time here1","called time here1");

    }


    /*request body for the stylist location call*/
    private void setLocationApiDataString() {


        // Produces a body of the form
        // {"operation":"CheckOutOnMap","time_token":"<millis>","order_nid":"<order id>"}.
        locationString = "{\"operation\":\"CheckOutOnMap\",\"time_token\":\"" + System.currentTimeMillis()
                + "\",\"order_nid\":\"" + order_id
                + "\"}";

        Log.i("checkout called","checkout called");

    }


    /* get directions*/
    private void sendDirectionRequest(LatLng destination) {

        JsonData data = new JsonData() {

            @Override
            public void getJsonData(String json) {
                // Set first, so polling resumes even when the reply is null or fails to parse.
                SEND_NEXT_REQUEST = true;
                // The route's travel time is shown in the time text.
                if (json != null) {
                    try {
                        // Reads routes[0].legs[0].duration.text. An empty routes array throws
                        // JSONException, which leaves the time text unchanged.
                        showTravelTime(new JSONObject(json).getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new DirectionsRequest(data, consumerLocation, destination, getApplicationContext(), mMap).requestToGetDirection();
        Log.i("called time here2","called time here2");
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when permission was denied and showMap never ran. Cancelling it stops
        // any further ticks.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 1 matches the one passed to the permissions dialog in
            // checkLocationPermissions.
            case 1: {

                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMap();
                } else {
                    // Denying permission closes the activity, because the map cannot be shown
                    // without it.
                    finish();
                }
                return;
            }

        }
    }



    private void checkLocationPermissions() {

        if (Permissions.isLocationPermissionAllowed(getApplicationContext())) {
            showMap();
        } else {
            // Only fine location is requested here, although onMapReady also accepts coarse.
            Permissions.showPermissionsDialogForActivity(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }



    @Override
    public void getJsonData(String json) {

        Util.getInstance().closeProgressDialog();
        // The dot dimension sets both sides of a square bitmap, and the consumer icon is drawn
        // stretched to fill it.
        int px = getResources().getDimensionPixelSize(R.dimen.dot);
        Bitmap mDotMarkerBitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mDotMarkerBitmap);
        Drawable shape = getResources().getDrawable(R.drawable.consumericon);
        shape.setBounds(0, 0, mDotMarkerBitmap.getWidth(), mDotMarkerBitmap.getHeight());
        shape.draw(canvas);
        consumerLocation = parseGeocodedLocation(json);
        // address could not be geocoded
        if (consumerLocation == null) {
            return;
        }
        // mMap is set at this point, because geocoding is started only in onMapReady after mMap is
        // assigned.
        mMap.addMarker(new MarkerOptions().position(consumerLocation).title("Consumer")).setIcon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap));
        // Zoom level 13 centred on the consumer replaces the earlier camera move to the stylist.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(consumerLocation,13f));

    }

    /**
     * Takes the first result's geometry.location as lat/lng. It returns null for null input, and
     * also for a missing key or an empty results array, since getJSONObject(0) on an empty array
     * throws JSONException.
     */
    public LatLng parseGeocodedLocation(String result) {
        LatLng latLng = null;
        if (result != null) {
            try {
                JSONObject jsonJ = new JSONObject(result);
                JSONArray results = jsonJ.getJSONArray("results");
                JSONObject r0 = results.getJSONObject(0);
                JSONObject geo = r0.getJSONObject("geometry");
                JSONObject loc = geo.getJSONObject("location");
                latLng = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return latLng;
    }
}
