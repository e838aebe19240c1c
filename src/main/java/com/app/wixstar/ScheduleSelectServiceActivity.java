/*
 * Lets the user reserve one or more services with a stylist on a day passed in the launching
 * Intent, then books each reserved service as a separate order. Control runs from the type
 * spinner, which filters the services, to the service spinner, which starts TimeSlotes to fetch
 * that day's free slots into timearraylist. The OK and add-another buttons then run
 * ReserveTimeSlotes, which on success calls addToList to append to selectedServicesModels. Book
 * walks that list one AddOrder request at a time using index, while back and cancel release every
 * reserved slot id in timeReservedNID through cancelReservedTime.
 */
package com.app.wixstar;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.ScheduleSelectedServiceListAdapter;
import com.app.wixstar.adapters.ServicesSpinnerAdapter;
import com.app.wixstar.adapters.TimeSlotSpinnerAdapter;
import com.app.wixstar.adapters.TypeSpinnerAdapter;
import com.app.wixstar.controllers.ApiOperationController;
import com.app.wixstar.customviews.WixstarButton;
import com.app.wixstar.customviews.WixstarEditText;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CheckUserCreditcardDetailsResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.SelectedServicesModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.SubCategoryModel;
import com.app.wixstar.models.TimeSlotesModel;
import com.app.wixstar.threads.NetworkRequest;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a ServerListener, and onResponse reacts only to request code 16, the card-details
 * check.
 */
public class ScheduleSelectServiceActivity extends AppCompatActivity implements ServerListener {
    private MySharedPreference mySharedPreference;
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mainContent;
    private LinearLayout mHamburgerContent;
    private ListView mMenuList;
    /**
     * The three spinners form a chain: a type selection fills services, and a service selection
     * fills timeSlot. Position 0 of the first two is treated as no selection.
     */
    private Spinner serviceType, services, timeSlot;
    private Button addAnother, ok;
    private ListView selectedServices;
    private ScheduleSelectedServiceListAdapter selectedServicesListAdapter;
    private String selectedType;
    private String selectedCategory;
    private WixstarButton book;
    private ArrayList<ServicesModel> serviceArray;
    ServicesModel servicesModel;
    /**
     * Services whose slot the server has already reserved, shown by selectedServicesListAdapter
     * and walked in order by the booking chain.
     */
    private ArrayList<SelectedServicesModel> selectedServicesModels = new ArrayList<SelectedServicesModel>();
    private ProgressDialog progDialoug;
    private ActionBarDrawerToggle mHamburgerToggle;
    /**
     * Index into selectedServicesModels of the next service to book. It is set to 0 in onCreate
     * and only incremented after a successful AddOrder, so a retry after a failure resumes at the
     * service that failed.
     */
    private int index;
    /**
     * JSON body for the current AddOrder request, rebuilt by setBookingData before every send.
     */
    private String dataForBooking;
    private String stylistName;
    private ImageView menu;
    /**
     * Start and end of the chosen slot, copied from timearraylist by the OK and add-another
     * handlers before ReserveTimeSlotes runs, and read again by addToList.
     */
    private String sttime, entime;
    /**
     * Subcategories that have at least one service in the booking's filtered list; serviceType
     * positions map into it shifted by one.
     */
    private ArrayList<SubCategoryModel> filteredSubCategory;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    private WixstarEditText message;
    /**
     * Created in TimeSlotes.onPostExecute each time slots load, and notified by addToList after
     * the slot selection is reset.
     */
    private TimeSlotSpinnerAdapter spinnerAdapter;
    private String[] array;
    private ArrayList<String> timeSlotString;
    /**
     * Slot ids returned by each successful reservation, added from the background thread of
     * ReserveTimeSlotes. cancelReservedTime sends the whole list in List.toString form, for
     * example "[12, 15]".
     */
    private ArrayList<String> timeReservedNID;
    private ProgressDialog pDialog;
    private ScrollView pscrollview;
    private WixstarButton cancel;
    /**
     * Overwritten by every reservation response, so cancelReservedTime always sends the token of
     * the most recent reservation.
     */
    private String timeToken;
    /**
     * Service_Time of the chosen service, sent as service_time when fetching free slots.
     */
    private String selectedServiceTime;
    /**
     * Free slots for the chosen service, filled by TimeSlotes. The OK and add-another handlers
     * index it with the timeSlot position directly, with no shift by one, unlike the type and
     * service spinners.
     */
    private List<TimeSlotesModel> timearraylist;
    TimeSlotesModel tsm;
    private String date, compareDate, selectedDate, selectedMonth, selectedYear;
    /**
     * Formats the device's current time, in 24-hour form, for the current_time field of the slot
     * request.
     */
    private SimpleDateFormat instantparser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Wires the views and listeners and reads the date extras from the Intent. All later behaviour
     * happens in the listeners and tasks set up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_select_service);

        // Progress dialog reserved for the cancel request; showDialoug and dismissDialoug drive
        // it.
        pDialog = new ProgressDialog(ScheduleSelectServiceActivity.this);
        timeReservedNID = new ArrayList<>();
        mySharedPreference = new MySharedPreference(ScheduleSelectServiceActivity.this);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        serviceType = (Spinner) findViewById(R.id.serviceType);
        services = (Spinner) findViewById(R.id.services);
        timeSlot = (Spinner) findViewById(R.id.timeSlot);
        addAnother = (Button) findViewById(R.id.addanother);
        ok = (Button) findViewById(R.id.ok);
        pscrollview = (ScrollView) findViewById(R.id.parentscrollview);
        selectedServices = (ListView) findViewById(R.id.selectedServices);
        book = (WixstarButton) findViewById(R.id.book);
        cancel = (WixstarButton) findViewById(R.id.cancel);
        message = (WixstarEditText) findViewById(R.id.message);
        index = 0;
        timearraylist = new ArrayList<TimeSlotesModel>();

        // date1, getmonth and getyear come from the launching Intent. compareDate has its month
        // and year fields swapped for the selected ones to give selectedDate.
        compareDate = getIntent().getStringExtra("date1");
        Log.i("date2", compareDate);
        date = getIntent().getStringExtra("date");
        Log.i("date", date);
        selectedMonth = getIntent().getStringExtra("getmonth");
        selectedYear = getIntent().getStringExtra("getyear");
        Log.i("getmonth", selectedMonth);
        selectedDate = withSelectedMonthAndYear(compareDate);
        Log.i("date3", selectedDate);


        servicesModel = new ServicesModel();
        // While a finger is on the nested list, the parent ScrollView is told not to intercept, so
        // the list can scroll inside it. ACTION_UP hands scrolling back, and returning false still
        // lets the list handle the event itself.
        selectedServices.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
                pscrollview.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        pscrollview.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Booking starts only if at least one slot was reserved. The button is made unclickable so
        // a second tap cannot start a second chain, and every failure branch in sendBookingRequest
        // makes it clickable again.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("bookingcall", "booking call");
                if (selectedServicesModels.size() > 0) {
                    progDialoug = new ProgressDialog(ScheduleSelectServiceActivity.this);
                    progDialoug.setMessage("Booking...");
                    progDialoug.setIndeterminate(false);
                    progDialoug.setCancelable(false);
                    progDialoug.show();
                    book.setClickable(false);
                    sendBookingRequest();

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On YES with nothing reserved, only a toast appears. Otherwise the reserved slots
                // are released on the server, and the activity finishes only when that call
                // reports success.
                new AlertDialog.Builder(ScheduleSelectServiceActivity.this)
                        .setTitle("Cancel Order")
                        .setMessage("Are you sure you want to cancel this order?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (timeReservedNID.isEmpty()) {
                                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select service and time.", Toast.LENGTH_SHORT).show();
                                } else {
                                    cancelReservedTime();
                                }
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // Checks run in order: type, then service, then whether any slots were loaded. For
        // example, choosing the third slot (position 2) reserves timearraylist.get(2).
        addAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceType.getSelectedItemPosition() == 0) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a type to proceed further!", Toast.LENGTH_LONG).show();
                } else if (services.getSelectedItemPosition() == 0) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a service to proceed further!", Toast.LENGTH_LONG).show();
                } else if (timearraylist.isEmpty()) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a time slot to proceed further!", Toast.LENGTH_LONG).show();
                } else {
                    sttime = timearraylist.get(timeSlot.getSelectedItemPosition()).getStartTime();
                    entime = timearraylist.get(timeSlot.getSelectedItemPosition()).getEndTime();
                    Log.i("start time slot", sttime);
                    Log.i("end time slot", entime);
                    // The reservation is asynchronous; the service joins selectedServicesModels
                    // only in ReserveTimeSlotes.onPostExecute after a success status.
                    new ReserveTimeSlotes().execute();
                }


            }
        });

        // Same checks and the same reservation as add-another. Both buttons leave the form cleared
        // for the next service.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceType.getSelectedItemPosition() == 0) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a type to proceed further!", Toast.LENGTH_LONG).show();
                } else if (services.getSelectedItemPosition() == 0) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a service to proceed further!", Toast.LENGTH_LONG).show();
                } else if (timearraylist.isEmpty()) {
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Please select a time slot to proceed further!", Toast.LENGTH_LONG).show();
                } else {
                    sttime = timearraylist.get(timeSlot.getSelectedItemPosition()).getStartTime();
                    entime = timearraylist.get(timeSlot.getSelectedItemPosition()).getEndTime();
                    Log.i("start time slot", sttime);
                    Log.i("end time slot", entime);
                    new ReserveTimeSlotes().execute();
                }
            }
        });


        // timeSlotString starts empty, so array ends up as a zero-length String array here.
        timeSlotString = new ArrayList<>();
        array = new String[timeSlotString.size()];
        Log.i("arraysizeoftimeslotstring", timeSlotString.size() + "");
        array = timeSlotString.toArray(array);

        Log.i("categoryid", ((Wixstar) getApplication()).getSelectedServiceId() + "");
        // Subcategories of the service id held by the application object, narrowed to those that
        // actually have a service in the booking.
        filteredSubCategory = getFilteredSubcategory(Util.getInstance().getSubCategoryArray(ScheduleSelectServiceActivity.this, ((Wixstar) getApplication()).getSelectedServiceId()));
        for (int i = 0; i < filteredSubCategory.size(); i++)
            Log.i("subcetgoryget", filteredSubCategory.get(i).category_id);
        serviceType.setAdapter(new TypeSpinnerAdapter(ScheduleSelectServiceActivity.this, filteredSubCategory));
        selectedServicesListAdapter = new ScheduleSelectedServiceListAdapter(ScheduleSelectServiceActivity.this, selectedServicesModels);
        selectedServices.setAdapter(selectedServicesListAdapter);
        serviceArray = new ArrayList<ServicesModel>();
        // Any change of type, including back to position 0, first clears the service list, slots
        // and message, so a service or slot from the previous type cannot be reserved.
        // serviceArray is then replaced by a new list. For example, position 2 maps through
        // getPosition to filteredSubCategory index 1, and that entry's Nid selects the services.
        serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("ab", "Position:" + position);
                timearraylist.clear();
                timeSlot.setAdapter(null);
                serviceArray.clear();
                services.setAdapter(null);
                message.setText("");
                if (position != 0) {
                    serviceArray = getFilteredResult(BookingDetails.getObject().getFiltered(), filteredSubCategory.get(getPosition(position)).Nid);
                    Log.i("servicearratsize", "" + serviceArray.size());
                    for (int i = 0; i < serviceArray.size(); i++)
                        Log.i("servicearray", "" + serviceArray.get(i).Description);
                    services.setAdapter(new ServicesSpinnerAdapter(ScheduleSelectServiceActivity.this, serviceArray));
                    Log.i("ab", "call here");
                } else {
                    Log.i("ab", "position is zero");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Gaining focus clears the same dependent state as a type change, before any new selection
        // is made.
        serviceType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    timearraylist.clear();
                    timeSlot.setAdapter(null);
                    serviceArray.clear();
                    services.setAdapter(null);
                    message.setText("");
                }

            }

        });


        hamburgerMenuAdapter = new HamburgerMenuAdapter(ScheduleSelectServiceActivity.this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        // With nothing reserved, back just finishes. Otherwise it releases the reservations first,
        // and finishing waits for the server's success reply.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeReservedNID.isEmpty()) {
                    finish();
                } else {
                    cancelReservedTime();
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });
        // While the drawer slides, the main content is shifted left by the drawer width times the
        // offset. For example, a 300 px drawer half open moves it by -150 px.
        mHamburgerToggle = new ActionBarDrawerToggle(ScheduleSelectServiceActivity.this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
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
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-moveFactor);
            }
        };

        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        // The drawer closes before the application object switches to the screen for the tapped
        // menu position.
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, ScheduleSelectServiceActivity.this);
            }
        });

        // The drawer header shows the signed-in user's name. The picture is loaded through Picasso
        // at 120x120 only when an image URL is present and non-empty.
        TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        t.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image())
                    .resize(120, 120)
                    .into(profilePicture);
        }


        // Runs only when a type has filled serviceArray; a cleared adapter leaves it empty. The
        // position is shifted by one for the hint entry. At position 0, get(-1) throws and the
        // catch absorbs it, so no slot request is sent. Old slots are cleared before the new fetch
        // starts.
        services.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int serviceposition, long id) {
                if (serviceArray.size() > 0) {
                    try {
                        selectedServiceTime = "";
                        timearraylist.clear();
                        Log.i("services selected", "services selected");
                        selectedServiceTime = serviceArray.get(serviceposition - 1).Service_Time;
                        Log.i("servicetime", selectedServiceTime);
                        if (serviceposition != 0) {
                            new TimeSlotes().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both date extras are read again here; neither value changes between the two reads.
        date = getIntent().getStringExtra("date");
        Log.i("date", date);
        compareDate = getIntent().getStringExtra("date1");
        Log.i("Date 2", compareDate);

    }


    /**
     * Sends every reserved slot id with the latest time token through the Volley-based controller.
     * A success status shows the server's message and finishes the activity. Any other status, or
     * an unparsable reply, only closes the dialog and keeps the screen open.
     */
    private void cancelReservedTime() {
        showDialoug();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("operation", "CancelReservedTimeslot");
        parameters.put("reserved_timeslot_nid", timeReservedNID.toString());
        parameters.put("time_token", timeToken);

        new ApiOperationController().getPostResponseFromUrl(parameters, Constants.API_URL, new ApiOperationController.VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                dismissDialoug();
                Log.i("api_result", result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("status").equals("success")) {
                        Toast.makeText(ScheduleSelectServiceActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Splits on "-" and replaces the second field with selectedMonth, then the first field of that
     * result with selectedYear. For example, "2020-05-17" with month "06" and year "2021" gives
     * "2020-06-17" and then "2021-06-17". String.replace changes every occurrence of the field
     * text, not just the field itself. The input needs at least one "-".
     */
    public String withSelectedMonthAndYear(String dateText) {
        String delimiter = "-";
        String[] strArray = dateText.split(delimiter);
        String s = strArray[1];
        String s1 = strArray[0];

        String withMonth = dateText.replace(strArray[1], selectedMonth);
        Log.i("arr1", withMonth);

        String[] strArray1 = withMonth.split(delimiter);

        String result = withMonth.replace(strArray1[0], selectedYear);
        Log.i("strArray 3", result);
        return result;
    }


    /**
     * Builds labels from 8:00 AM up to 9:50 PM in steps of the service length. Service_Time may be
     * "45 minutes", using the number before the first space, or a bare number. With 45, the labels
     * run "8:00 AM - 08:45 AM", "08:45 AM - 09:30 AM" and so on. The last step may pass 9:50 PM;
     * with 60, it ends at 10:00 PM. A length of 0, or a non-numeric one, leaves the list empty.
     * The position must be 1 or more.
     */
    private void setUpTimeSlot(int position) throws ParseException {
        timeSlotString = new ArrayList<>();
        ServicesModel servicesModel = serviceArray.get(position - 1);

        int servicetime;
        try {
            if (servicesModel.Service_Time.contains("minutes")) {
                servicetime = Integer.parseInt(servicesModel.Service_Time.substring(0, servicesModel.Service_Time.indexOf(" ")));
            } else {
                servicetime = Integer.parseInt(servicesModel.Service_Time);
            }
            String startTime = "8:00 AM";
            String endTime = "9:50 PM";
            SimpleDateFormat dateFormatAmPm = new SimpleDateFormat("hh:mm a");
            Date date = dateFormatAmPm.parse(startTime);
            Calendar c = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            c.setTime(date);
            end.setTime(dateFormatAmPm.parse(endTime));
            // Guards the loop; adding 0 minutes would never move c past end.
            if (servicetime != 0) {
                while (c.before(end)) {
                    c.add(Calendar.MINUTE, servicetime);
                    timeSlotString.add(startTime + " - " + dateFormatAmPm.format(c.getTime()));
                    startTime = dateFormatAmPm.format(c.getTime());
                }
            }
        } catch (NumberFormatException e) {

        }
    }


    /**
     * Linear scan that copies each service of the given subcategory into a ServicesModel, keeping
     * input order. The result is empty if none match. The servicesModel field is reassigned on
     * each match, so afterwards it holds the last match.
     */
    private ArrayList<ServicesModel> getFilteredResult(ArrayList<AccountUserModel.Service> list, String subcategory) {
        ArrayList<ServicesModel> filtered = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            if (subcategory.equals(list.get(j).getSubcategory_id())) {
                servicesModel = new ServicesModel();
                servicesModel.Service_Time = list.get(j).getTime();
                servicesModel.Nid = list.get(j).getId();
                servicesModel.sub_category_id = list.get(j).getSubcategory_id();
                servicesModel.Sub_Category = list.get(j).getSubcatgory();
                servicesModel.Price = list.get(j).getPrice();
                servicesModel.title = list.get(j).getName();
                filtered.add(servicesModel);
            }
        }
        return filtered;
    }

    /**
     * Collects the subcategory names of every service in the booking into a set, then keeps the
     * given subcategories whose title equals one of them. Matching is by title, not id. Output
     * order follows HashSet iteration, and a title listed twice in the input is kept twice.
     */
    private ArrayList<SubCategoryModel> getFilteredSubcategory(ArrayList<SubCategoryModel> subcategories) {
        HashSet<String> subcategoryNames = new HashSet<>();
        for (AccountUserModel.Service service : BookingDetails.getObject().getFiltered()) {
            Log.i("service", service.getSubcategory_id());
            subcategoryNames.add(service.getSubcatgory());
        }

        ArrayList<SubCategoryModel> filtered_subcategory = new ArrayList<>();
        for (String name : subcategoryNames) {
            for (SubCategoryModel subcategory : subcategories) {
                if (subcategory.title.equals(name)) {
                    filtered_subcategory.add(subcategory);
                }
            }
        }

        return filtered_subcategory;
    }

    // Spinner position 0 is the hint entry, so list indices are shifted by one
    private int getPosition(int position) {
        // Position 0 stays 0, so callers must reject 0 before indexing, as they do.
        return position != 0 ? position - 1 : position;
    }

    /**
     * Must run before ReserveTimeSlotes.onPostExecute clears the services, because it reads the
     * current service selection and serviceArray. The slot is stored as sttime + "-" + entime, and
     * setBookingData later splits it on "-", so the slot times themselves must not contain "-".
     */
    private void addToList() {
        SelectedServicesModel servicesModel = new SelectedServicesModel();
        if (serviceType.getSelectedItemPosition() == 0 || services.getSelectedItemPosition() == 0) {
            Toast.makeText(ScheduleSelectServiceActivity.this, "Please select service", Toast.LENGTH_SHORT).show();
        } else {
            servicesModel.serviceTypeId = serviceArray.get(getPosition(services.getSelectedItemPosition())).sub_category_id;
            servicesModel.serviceTypeName = serviceArray.get(getPosition(services.getSelectedItemPosition())).Sub_Category;
            servicesModel.servicesId = serviceArray.get(getPosition(services.getSelectedItemPosition())).Nid;
            servicesModel.servicesName = serviceArray.get(getPosition(services.getSelectedItemPosition())).title;
            servicesModel.timeSlot =sttime+"-"+entime;
            Log.i("time slot", servicesModel.timeSlot);
            serviceType.setSelection(0);
            timeSlot.setSelection(0);
            spinnerAdapter.notifyDataSetChanged();

            selectedServicesModels.add(servicesModel);
            selectedServicesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For code 16, a null object is ignored. A success status starts booking; any other status
     * opens the credit card screen.
     */
    @Override
    public void onResponse(Object object, int requestedApi) {
        switch (requestedApi) {
            case 16:
                Util.getInstance().closeProgressDialog();
                if (object != null) {
                    CheckUserCreditcardDetailsResponseModel checkUserCreditcardDetailsResponseModel = (CheckUserCreditcardDetailsResponseModel) object;
                    if (checkUserCreditcardDetailsResponseModel.status.equalsIgnoreCase("success")) {
                        sendBookingRequest();
                        Util.getInstance().showProgressDialog(ScheduleSelectServiceActivity.this);
                    } else {
                        Intent cardIntent = new Intent(this, CreditCardActivity.class);
                        startActivity(cardIntent);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(Exception e, int requestedApi) {

    }

    @Override
    public void onFailedToConnectInternet(Exception e, int requestedApi) {

    }

    // Sends one AddOrder request per selected service, chaining until all are booked
    private void sendBookingRequest() {

        // Each success increments index. When it equals the list size, for example after the third
        // reply for three services, the confirmation screen opens with getServices() and this
        // activity finishes; otherwise the next order is sent. A failure status, bad JSON or a
        // null reply leaves index in place and re-enables Book.
        JsonData data = new JsonData() {
            @Override
            public void getJsonData(String json) {
                Util.getInstance().closeProgressDialog();
                if (json != null) {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        if (jobject.getString("status").equals("success")) {
                            index++;
                            if (index == selectedServicesModels.size()) {
                                progDialoug.dismiss();
                                Toast.makeText(ScheduleSelectServiceActivity.this, "Request has been send to Stylist", Toast.LENGTH_SHORT).show();
                                Intent confirmationIntent = new Intent(ScheduleSelectServiceActivity.this, BookingConfirmationActivity.class);
                                confirmationIntent.putExtra("stylistName", stylistName);
                                confirmationIntent.putExtra("from", "schd");
                                confirmationIntent.putExtra("services", getServices());
                                startActivity(confirmationIntent);
                                finish();
                            } else {
                                sendBookingRequest();
                            }

                        } else {
                            progDialoug.dismiss();
                            book.setClickable(true);
                            Toast.makeText(ScheduleSelectServiceActivity.this, jobject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progDialoug.dismiss();
                        book.setClickable(true);
                        Toast.makeText(ScheduleSelectServiceActivity.this, "Stylist can not be booked", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    Log.i("ab json data", json);
                } else {
                    progDialoug.dismiss();
                    book.setClickable(true);
                    Toast.makeText(ScheduleSelectServiceActivity.this, "Stylist can not be booked", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // setBookingData must run first because it fills dataForBooking for the current index.
        setBookingData();
        getServices();
        new NetworkRequest(dataForBooking, data).requestToGetData();
    }

    /**
     * Kept as fields, so a slot string without "-" leaves slotEnd at its value from the previous
     * call.
     */
    String slotStart = null;
    String slotEnd = null;

    /**
     * Builds the AddOrder body for the service at index. start_date_time and end_date_time are the
     * newDateForAll extra plus a space plus each half of the stored slot.
     */
    private void setBookingData() {

        String time=selectedServicesModels.get(index).timeSlot;
        Log.i("gettime", time);

        String[] times = time.split("-");
        DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat combineFormat = new SimpleDateFormat("HH:mm");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

        try {
            slotStart = times[0];
            slotEnd = times[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        String startTime = getIntent().getExtras().getString("newDateForAll")+" "+slotStart;
        String endTime = getIntent().getExtras().getString("newDateForAll")+" "+slotEnd;
        // Built by concatenation. Only temp_address and message pass through JSONObject.quote,
        // which adds quotes and escapes; the other values are placed raw between quotes, so they
        // must not contain quote characters. payment_mode comes from the shared preference key
        // "payment".
        dataForBooking = "{\"operation\":\"AddOrder\",\"time_token\":\""+System.currentTimeMillis()+"\",\"user_id\":\"" + SUser.getObject().getUserId() + "\",\"card_owner\":\"" + SUser.getObject().getUserId() + "\"," +
                "\"stylist\":\"" + BookingDetails.getObject().getStylistId() +
                "\",\"fix_point_id\":\"" + BookingDetails.getObject().getFixedPointId() +
                "\",\"type\":\"2\",\"start_date_time\":\"" + startTime +
                "\",\"end_date_time\":\"" + endTime +
                "\",\"sub_category\":\"" + selectedServicesModels.get(index).serviceTypeId +
                "\",\"service\":\"" + selectedServicesModels.get(index).servicesId +
                "\",\"order_status\":\"2\",\"status_flag\":\"1\",\"temp_address\":" + JSONObject.quote(SUser.getObject().getTemp_address()) +
                ",\"temp_city\":\"" + SUser.getObject().getTemp_city_id() +
                "\",\"temp_state\":\"" + SUser.getObject().getTemp_state_id() +
                "\",\"temp_zip_code\":\"" + SUser.getObject().getTemp_zip() +
                "\",\"message\":" + JSONObject.quote(message.getText().toString()) +
                ",\"payment_mode\":\"" + mySharedPreference.getStringByKey("payment") + "\"}";
    }

    /**
     * Joins the type ids with commas and drops the trailing one, so ids 4 and 7 give "4,7". With
     * an empty list, lastIndexOf returns -1 and substring throws.
     */
    private String getSubcategory() {
        String combined = "";
        for (int i = 0; i < selectedServicesModels.size(); i++) {
            combined += selectedServicesModels.get(i).serviceTypeId + ",";
        }
        return combined.substring(0, combined.lastIndexOf(","));
    }

    /**
     * Joins each service id and slot as id@slot, so ids 12 and 15 with slots s1 and s2 give
     * "12@s1,15@s2". It needs at least one entry, or substring throws.
     */
    private String getServices() {
        String combined = "";
        for (int i = 0; i < selectedServicesModels.size(); i++) {
            combined += selectedServicesModels.get(i).servicesId + "@" + selectedServicesModels.get(i).timeSlot + ",";
        }
        Log.i("ab", "Combined:" + combined);
        return combined.substring(0, combined.lastIndexOf(","));
    }

    private  String getCurrentDateTime(){
        return instantparser.format(Calendar.getInstance().getTime());
    }


    /**
     * Reserves the chosen slot for the stylist. Any caught exception leaves status null, so
     * onPostExecute takes the failure branch.
     */
    public class ReserveTimeSlotes extends AsyncTask<Void, Void, String> {
        private ProgressDialog pD;
        String status, result, message1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pD = new ProgressDialog(ScheduleSelectServiceActivity.this);
            pD.setMessage("Loading...");
            pD.setIndeterminate(false);
            pD.setCancelable(true);
            pD.show();
        }

        /**
         * Runs off the UI thread but still reads sttime, entime and the Intent, and adds to
         * timeReservedNID.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(Constants.API_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestMethod("POST");

                JSONObject requestJson = new JSONObject();
                requestJson.put("operation", "ReserveTimeslotByStylist");
                requestJson.put("stylist_id", BookingDetails.getObject().getStylistId());
                // Both times are the newDateForAll extra plus the slot time, in the same form used
                // later in setBookingData.
                requestJson.put("start_time", getIntent().getExtras().getString("newDateForAll")+" "+ sttime);
                requestJson.put("end_time", getIntent().getExtras().getString("newDateForAll")+" "+ entime);
                requestJson.put("reservationStatus", 1);
                requestJson.put("reserveTime", 5);
                requestJson.put("time_token", System.currentTimeMillis());

                Log.e("json object", requestJson.toString());

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(requestJson.toString());
                wr.flush();
                wr.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                // The input stream is read before getResponseCode; opening that stream is what
                // sends the request.
                int HttpResult = connection.getResponseCode();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString().replaceAll(" ", " ");
                JSONObject jnode = new JSONObject(result);
                Log.i("json node", jnode.toString());
                status = jnode.getString("status");
                timeReservedNID.add(jnode.getString("reserved_timeslot_nid"));
                timeToken = jnode.getString("time_token");
                message1 = "1";
            } catch (MalformedURLException e) {
                result = e.getMessage();
                message1 = "0";
                Log.i("MalformedURLexception", e.getMessage());

            } catch (UnsupportedEncodingException e) {
                result = e.getMessage();
                Log.i("UNsupportedEexception", e.getMessage());
                message1 = "0";
            } catch (IOException e) {
                result = e.getMessage();
                Log.i("IOexception", e.getMessage());
                message1 = "0";
            } catch (JSONException e) {
                result = e.getMessage();
                Log.i("Jsonexception", e.getMessage());
                message1 = "0";
            }
            return message1;
        }

        /**
         * On success, addToList runs before the dependent spinners are cleared, since it reads
         * their state. A failure only shows a toast and leaves selectedServicesModels unchanged.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("success".equals(status)) {
                addToList();
                timearraylist.clear();
                timeSlot.setAdapter(null);
                serviceArray.clear();
                services.setAdapter(null);
                message.setText("");
                pD.dismiss();
            } else {
                Toast.makeText(ScheduleSelectServiceActivity.this, "Time Slotes Add to list Failed", Toast.LENGTH_SHORT).show();
                pD.dismiss();

            }


        }
    }

    /**
     * Inside this class, message is this String result flag, not the activity's text field.
     */
    public class TimeSlotes extends AsyncTask<Void, Void, String> {
        private ProgressDialog pD;
        String message, result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pD = new ProgressDialog(ScheduleSelectServiceActivity.this);
            pD.setMessage("Loading...");
            pD.setIndeterminate(false);
            pD.setCancelable(true);
            pD.show();
        }

        /**
         * Uses the newDateForAll extra as both the start and end date, so only that single day is
         * queried. Each start and end pair under node.time is appended to timearraylist. The flag
         * is "1" even when the array is empty.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(Constants.API_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestMethod("POST");

                JSONObject requestJson = new JSONObject();
                requestJson.put("operation", "GetAvailableTimeslots_singleDay");
                requestJson.put("field_stylist_target_id", BookingDetails.getObject().getStylistId());
                requestJson.put("field_start_date_time_value", getIntent().getExtras().getString("newDateForAll"));
                requestJson.put("field_end_date_time_value", getIntent().getExtras().getString("newDateForAll"));
                requestJson.put("service_time", selectedServiceTime);
                requestJson.put("current_time", getCurrentDateTime());
                requestJson.put("time_token",System.currentTimeMillis());


                Log.e("json object", requestJson.toString());

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(requestJson.toString());
                Log.e("value send", requestJson.toString());

                wr.flush();
                wr.close();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                int HttpResult = connection.getResponseCode();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString().replaceAll(" ", " ");
                JSONObject jnode = new JSONObject(result);
                Log.i("json node", jnode.toString());
                JSONObject jsonObjectnode1 = jnode.getJSONObject("node");
                Log.i("json node", jsonObjectnode1.toString());
                JSONArray jsonObjecttime = jsonObjectnode1.getJSONArray("time");
                for (int i = 0; i < jsonObjecttime.length(); i++) {
                    tsm = new TimeSlotesModel();

                    JSONObject jsonObjectnode = jsonObjecttime.getJSONObject(i);

                    String start = jsonObjectnode.getString("start");
                    String end = jsonObjectnode.getString("end");
                    tsm.setStartTime(start);
                    tsm.setEndTime(end);
                    timearraylist.add(tsm);
                    message = "1";


                }
                message = "1";
            } catch (MalformedURLException e) {
                result = e.getMessage();
                message = "0";
                Log.i("MalformedURLexception", e.getMessage());

            } catch (UnsupportedEncodingException e) {
                result = e.getMessage();
                Log.i("UNsupportedEexception", e.getMessage());
                message = "0";
            } catch (IOException e) {
                result = e.getMessage();
                Log.i("IOexception", e.getMessage());
                message = "0";
            } catch (JSONException e) {
                result = e.getMessage();
                Log.i("Jsonexception", e.getMessage());
                message = "0";
            }
            return message;
        }

        /**
         * A fresh adapter wraps the same timearraylist instance that the OK and add-another
         * handlers index into.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (message.equals("1")) {
                spinnerAdapter = new TimeSlotSpinnerAdapter(ScheduleSelectServiceActivity.this, timearraylist);
                timeSlot.setAdapter(spinnerAdapter);
                pD.dismiss();
            } else {
                Toast.makeText(ScheduleSelectServiceActivity.this, "Time Slotes Failed", Toast.LENGTH_SHORT).show();
                pD.dismiss();

            }


        }
    }

    /**
     * Closes the dialog opened by showDialoug once the cancel reply arrives.
     */
    private void dismissDialoug() {
        pDialog.dismiss();
    }

    /**
     * Non-cancelable, so the user cannot leave the dialog while the reservations are being
     * released.
     */
    private void showDialoug() {
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
