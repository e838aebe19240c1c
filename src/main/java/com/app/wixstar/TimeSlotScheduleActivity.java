/*
 * Shows a stylist's hourly booking grid for one day picked from a seven-day strip, and marks
 * unavailable the hours the server reports as booked and, for today, the hours already passed.
 * onCreate builds the views from the Date, Month and Year extras. It then requests the stylist's
 * schedule for the week from that day, and the response callback fills scheduleTimes and calls
 * setReservedTimings(0). Tapping a strip day moves currentSetdate, selectedMonth and selectedYear
 * to that day, resets every slot to available and runs setReservedTimings again.
 * openScheduleActivity is the IReserved callback handed to each ReservedAdaptor, and it passes the
 * chosen day on to the service-selection screen.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.ReservedAdaptor;
import com.app.wixstar.adapters.WeekdatesListAdapter;
import com.app.wixstar.customviews.WixstarTextView;
import com.app.wixstar.listeners.IReserved;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.Time;
import com.app.wixstar.models.TimeLineData;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlotScheduleActivity extends AppCompatActivity implements IReserved{
    private DrawerLayout mHamburgerLayout;
    private LinearLayout mHamburgerContent,mainContent;
    private ListView mMenuList;
    private WixstarTextView subHeading;
    private ActionBarDrawerToggle mHamburgerToggle;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    /**
     * Fourteen hourly slots from 8 to 21, built by createTimeLineData; availability flags on these
     * same objects are flipped in place, and this list is handed to every ReservedAdaptor.
     */
    ArrayList<TimeLineData> timeLineData;
    RecyclerView timeLine;
    ReservedAdaptor reservedAdaptor;
    SimpleDateFormat calDateFormat;
    /**
     * Booked ranges parsed from the server response; it is created empty in
     * setScheduleNetworkCall, so it is non-null by the time any callback runs.
     */
    ArrayList<Time> scheduleTimes;
    String selectedDay;
    Calendar calendar,selectedDayCalendar;
    LinearLayoutManager layoutManager;
    String stylistName,stylistId;
    /**
     * selectedMonth can arrive above 12 from the intent, so every use goes through returnMonth or
     * subtracts 12; currentSetdate is the day of month of the strip day now shown.
     */
    private int selectedYear = 0,selectedMonth=0,selectedWeek=0,selectedDate=0,currentSetdate;
    private String nextMonthDate = "";
    private final String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
    private TextView selectedMonthTV,selectedYearTV,titleText;
    /**
     * compareDate holds the shown day as yyyy-MM-dd and is null until setReservedTimings has run.
     */
    String currentTime,compareDate;
    private LinearLayout weekLayout;
    private ListView weekList;
    private WeekdatesListAdapter weekListAdapter;
    /**
     * Keys 0 to 6, one Calendar per consecutive day, in strip order.
     */
    private LinkedHashMap<Integer, Calendar> weekDates;
    private int selectedPosition = 0;
    private ImageView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot_schedule);
        configureLayout();
        // Must follow configureLayout, because the response callback writes into timeLine and
        // timeLineData, which configureLayout creates.
        setScheduleNetworkCall();
    }

    public void configureLayout(){
        mHamburgerLayout = findViewById(R.id.drawer_layout);
        mainContent = findViewById(R.id.maincontent);
        mHamburgerContent = findViewById(R.id.left_drawer);
        mMenuList = findViewById(R.id.menu);
        titleText = findViewById(R.id.title);
        selectedMonthTV = findViewById(R.id.selectedmonth);
        selectedYearTV = findViewById(R.id.selectedyear);
        // The Date, Month and Year extras are required, since getExtras() is dereferenced
        // directly.
        selectedDate = getIntent().getExtras().getInt("Date");
        Log.i("selecteddate",""+selectedDate);
        selectedMonth = getIntent().getExtras().getInt("Month");
        selectedYear = getIntent().getExtras().getInt("Year");

        Log.i("selectedyear",""+selectedYear);
        Log.i("selectedmonth",""+selectedMonth);

        // A month extra above 12 is shifted down by twelve before indexing, e.g. 14 gives index 1,
        // FEB.
        if (selectedMonth > 12) {
            int selectm = selectedMonth - 12;
            selectedMonthTV.setText(months[selectm-1]);
        } else {
            selectedMonthTV.setText(months[selectedMonth-1]);
        }
        selectedYearTV.setText(""+selectedYear);

        Log.i("cakgetweekmonth",""+selectedMonth);
        Log.i("cakgetweekmonthreturn",""+returnMonth(selectedMonth));
        selectedDayCalendar = Calendar.getInstance();
        selectedDayCalendar.set(Calendar.YEAR, selectedYear);
        // Calendar months are zero-based, hence the minus one after returnMonth.
        selectedDayCalendar.set(Calendar.MONTH, returnMonth(selectedMonth) - 1);
        selectedDayCalendar.set(Calendar.DAY_OF_MONTH, selectedDate);
        // selectedDayCalendar is set only here, so strip taps never change it and the date extra
        // from openScheduleActivity keeps the intent's day.
        selectedWeek = selectedDayCalendar.get(Calendar.WEEK_OF_MONTH);
        Log.i("selectedweek",""+selectedWeek);

        hamburgerMenuAdapter = new HamburgerMenuAdapter(this,getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);

        menu = findViewById(R.id.menuButton);
        ImageView backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });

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
                // Shifts the main content left by the drawer's visible width, e.g. a 300-pixel
                // drawer at offset 0.5 moves it by -150.
                float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);

        mMenuList.setOnItemClickListener
                (new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closes the drawer first, then lets the application object open the
                        // screen for that menu position.
                        mHamburgerLayout.closeDrawer(mHamburgerContent);
                        ((Wixstar) getApplication()).loadSelectedView(position, TimeSlotScheduleActivity.this);
                    }

                });

        TextView userName = mHamburgerLayout.findViewById(R.id.username);
        ImageView profilePicture = mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        userName.setText(SUser.getObject().getUserName());
        // The picture is loaded only for a non-null, non-empty URL, and is scaled to 120 by 120.
        if(SUser.getObject().getProfile_image()!=null && !SUser.getObject().getProfile_image().isEmpty()){
            Picasso.with(getApplicationContext())
                    .load(SUser.getObject().getProfile_image())
                    .resize(120,120)
                    .into(profilePicture);
        }

        weekLayout = findViewById(R.id.weeklayout);
        weekList = findViewById(R.id.weekdatelist);
        // setWeekDates also reinitialises the calendar field as a side effect; its result is kept
        // in weekDates so the click handler can look days up by position.
        weekListAdapter = new WeekdatesListAdapter(this, weekDates = setWeekDates(), selectedPosition);
        weekList.setAdapter(weekListAdapter);
        weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the first strip day, the only one whose past hours are checked
                // against the current time.
                selectedPosition = i;
                weekListAdapter.setSelectedPosition(selectedPosition);
                Log.i("ab","Current date:"+weekListAdapter.getCurrentSelectedDate());
                currentSetdate = weekListAdapter.getCurrentSelectedDate();
                // A strip day can lie in the next month or year.
                selectedMonth = weekDates.get(i).get(Calendar.MONTH) + 1;
                selectedYear = weekDates.get(i).get(Calendar.YEAR);
                selectedMonthTV.setText(months[selectedMonth-1]);
                selectedYearTV.setText(""+selectedYear);
                Log.i("currentdate",""+currentSetdate);
                calendar.set(Calendar.DATE,currentSetdate);

                try{
                    // Availability must be reset first because setReservedTimings only clears
                    // flags; without the reset, the previous day's booked hours would stay
                    // blocked.
                    resetTimeLineAvailibilty();
                    setReservedTimings(selectedPosition);
                    reservedAdaptor.updateListData(timeLineData);
                    reservedAdaptor.notifyDataSetChanged();
                    reservedAdaptor = new ReservedAdaptor(timeLineData,getApplicationContext(),TimeSlotScheduleActivity.this);
                    timeLine.setAdapter(reservedAdaptor);

                }catch(ParseException e){
                    e.printStackTrace();
                }
            }
        });


        // Until a strip day is tapped, the shown day is the one from the intent.
        currentSetdate = selectedDate;
        timeLine = findViewById(R.id.timeLine);
        stylistId = getIntent().getStringExtra("stylistId");
        stylistName = getIntent().getStringExtra("stylistName");
        timeLineData = new ArrayList<>();

        calDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        layoutManager = new LinearLayoutManager(getApplicationContext());
        timeLine.setLayoutManager(layoutManager);
        try {
            // Replaces the empty list created just above with the fourteen hourly slots.
            createTimeLineData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        reservedAdaptor = new ReservedAdaptor(timeLineData,getApplicationContext(),this);
        timeLine.setAdapter(reservedAdaptor);

        subHeading =  findViewById(R.id.subheading);
        subHeading.setText(String.format(getString(R.string.calendar),BookingDetails.getObject().getStylistName()));
    }

    /**
     * Builds seven Calendars by setting the chosen year, zero-based month and day, then adding 0
     * to 6 days, so entries roll into the next month or year as needed, e.g. day 30 of a 31-day
     * month gives 30, 31, 1, 2, 3, 4, 5.
     */
    private LinkedHashMap<Integer, Calendar> setWeekDates(){
        LinkedHashMap<Integer, Calendar> dates = new LinkedHashMap<>();
        calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, returnMonth(selectedMonth));
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.DATE, selectedDate);
        int month = returnMonth(selectedMonth);

        // seven consecutive days starting at the selected date
        for(int i=0; i<7; i++){
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.MONTH, month - 1);
            tempCalendar.set(Calendar.YEAR, selectedYear);
            tempCalendar.set(Calendar.DATE, selectedDate);
            tempCalendar.add(Calendar.DATE, i);
            dates.put(i, tempCalendar);
        }
        return dates;
    }


    /**
     * Slot times are 24-hour strings so that they parse with the kk pattern used in
     * setPastTimeNotAvailable and setReservedTimings; the second argument carries the am or pm
     * label, and every slot starts available.
     */
    private void createTimeLineData() throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat readFormat = new SimpleDateFormat("kk");
        currentTime = readFormat.format(cal.getTime());
        Log.i("ab","Current Time:"+currentTime);
        readFormat.parse(currentTime);
        timeLineData = new ArrayList<>();
        timeLineData.add(new TimeLineData("8","am",true));
        timeLineData.add(new TimeLineData("9","am",true));
        timeLineData.add(new TimeLineData("10","am",true));
        timeLineData.add(new TimeLineData("11","am",true));
        timeLineData.add(new TimeLineData("12","pm",true));
        timeLineData.add(new TimeLineData("13","pm",true));
        timeLineData.add(new TimeLineData("14","pm",true));
        timeLineData.add(new TimeLineData("15","pm",true));
        timeLineData.add(new TimeLineData("16","pm",true));
        timeLineData.add(new TimeLineData("17","pm",true));
        timeLineData.add(new TimeLineData("18","pm",true));
        timeLineData.add(new TimeLineData("19","pm",true));
        timeLineData.add(new TimeLineData("20","pm",true));
        timeLineData.add(new TimeLineData("21","pm",true));
    }

    /**
     * Compares hours only, because both the current time and each slot go through kk: at 14:35 the
     * current value is 14, so slots 8 to 14 become unavailable while 15 to 21 are untouched.
     */
    private void setPastTimeNotAvailable(ArrayList<TimeLineData> list) throws ParseException{
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat readFormat = new SimpleDateFormat("kk");
        currentTime = readFormat.format(cal.getTime());
        Log.i("ab","Current Time:"+currentTime);
        Log.i("abSelectedDate:",""+selectedDayCalendar.getTime());
        Date date = readFormat.parse(currentTime);
        for(TimeLineData data : list){
            Date convertedTime = readFormat.parse(data.getTime());
            if (convertedTime.before(date) || convertedTime.equals(date)){
                data.setAvailable(false);
            }
        }
    }

    /**
     * Marks a slot unavailable when a scheduled range dated on the shown day has a start or end
     * hour equal to it, or lies strictly around it, e.g. start 10 and end 12 block slots 10, 11
     * and 12. Flags are only set to false here, so callers reset them first when switching days.
     */
    public void setReservedTimings(int position) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("kk");
        // The selected day, with its own month and year.
        calendar = Calendar.getInstance();
        if(currentSetdate!=0){

        }
        // Also fills compareDate, the yyyy-MM-dd form of the shown day, which is checked below and
        // passed on by openScheduleActivity.
        calendar.set(selectedYear, returnMonth(selectedMonth) - 1, currentSetdate);
        compareDate = calDateFormat.format(calendar.getTime());
        Log.i("ab","Compare date:"+compareDate);
        for (int i=0; i<timeLineData.size(); i++){
            TimeLineData cTimeLineData = timeLineData.get(i);
            for(int j=0; j<scheduleTimes.size(); j++){
                Time schedule = scheduleTimes.get(j);
                // newDateForAll is rebuilt for every slot and range pair, and a range's date must
                // match its zero-padded yyyy-MM-dd form exactly.
                if(schedule.getDate().equals(newDateForAll())){
                    Date convertedTime = format.parse(cTimeLineData.getTime());
                    Date convertedStartTime  = format.parse(schedule.getStartTime());
                    Date convertedEndTime = format.parse(schedule.getEndtime());
                    if (convertedStartTime.equals(convertedTime) || convertedEndTime.equals(convertedTime) || (convertedTime.after(convertedStartTime) && convertedTime.before(convertedEndTime))){
                        timeLineData.get(i).setAvailable(false);
                    }
                }
            }
        }

        Log.i("abccc",calDateFormat.format(calendar.getTime()).toString());
        Log.i("abdate",selectedDayCalendar.getTime().toString());
        // Past hours are blocked only for the first strip day and only when it is today; the
        // adapter is then rebuilt over the updated list.
        if (position == 0 && compareDate.equals(getTodaysDate())) {
            Log.i("timelinedata",""+timeLineData.toString());
            setPastTimeNotAvailable(timeLineData);
            reservedAdaptor = new ReservedAdaptor(timeLineData, getApplicationContext(), this);
            timeLine.setAdapter(reservedAdaptor);
        }

    }
    /**
     * With three year letters, SimpleDateFormat still prints the full year, so this string lines
     * up with compareDate.
     */
    private String getTodaysDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");

        return dateFormat.format(Calendar.getInstance().getTime());
    }


    /**
     * Sets every slot back to available before a new day's bookings are applied.
     */
    public void resetTimeLineAvailibilty(){
        for (int i=0; i<timeLineData.size(); i++){
            timeLineData.get(i).setAvailable(true);
        }
    }

    /**
     * scheduleTimes is recreated empty before the request, so a strip tap before the response
     * arrives sees no bookings rather than a null list.
     */
    public void setScheduleNetworkCall(){
        Util.getInstance().showProgressDialog(TimeSlotScheduleActivity.this);
        scheduleTimes = new ArrayList<>();
        JsonData data = new JsonData() {
            @Override
            public void getJsonData(@NotNull String json) {
                Util.getInstance().closeProgressDialog();
                Log.i("ab",json);
                JSONObject object;
                try{
                    object = new JSONObject(json);
                    // Only the first element of nodes is read, and its node array holds one booked
                    // range per entry.
                    if(object.getJSONArray("nodes").length()>0){
                        JSONArray nodes = object.getJSONArray("nodes").getJSONObject(0).getJSONArray("node");
                        for(int i=0;i<nodes.length();i++){
                            scheduleTimes.add(new Time(nodes.getJSONObject(i).getString("Start_Date_Time"),nodes.getJSONObject(i).getString("End_Date_Time")));
                            Log.i("ab",scheduleTimes.get(i).getStartTime());
                            Log.i("ab",scheduleTimes.get(i).getEndtime());
                            Log.i("ab",scheduleTimes.get(i).getDate());
                        }
                        try{
                            // Position 0 is passed because on first load the shown day is the
                            // first strip day.
                            setReservedTimings(0);

                    } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        reservedAdaptor = new ReservedAdaptor(timeLineData,getApplicationContext(),TimeSlotScheduleActivity.this);
                        layoutManager = new LinearLayoutManager(getApplicationContext());
                        timeLine.setLayoutManager(layoutManager);
                        timeLine.setAdapter(reservedAdaptor);



                    }
                    else{
                        // With no bookings, setReservedTimings still runs so that today's past
                        // hours get blocked.
                        try {
                            setReservedTimings(0);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response only prints the stack trace; the dialog was already
                    // closed above.
                    e.printStackTrace();
                }
            }
        };
        String[] requiredDates = getRequiredDates();

        for(int i=0;i<requiredDates.length;i++){
            Log.i("requireddates",requiredDates[i]);
        }
        // Requests the schedule of the stylist held in BookingDetails from the chosen day to seven
        // days later; drive_time is sent as a fixed value.
        final String postData = "{\"operation\":\"GetStylistScheduleddetails\",\"time_token\":\""+System.currentTimeMillis()+
                "\",\"field_stylist_target_id\":\""+ BookingDetails.getObject().getStylistId() +"\",\"field_start_date_time_value\":\""+requiredDates[0]+"\",\"field_end_date_time_value\":\""+requiredDates[1]+"\",\"drive_time\":\"20\"}";

        new NetworkRequest(postData,data).requestToGetData();
    }

    /**
     * Returns the chosen day as year-month-day without zero padding, e.g. month 3 and day 5 give
     * -3-5, plus the day seven days later in padded yyyy-MM-dd; lenient parsing accepts the
     * unpadded form. selectedDay is also stored for openScheduleActivity.
     */
    private String[] getRequiredDates(){

        Calendar calendar = Calendar.getInstance();
        Date myDate = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDay = selectedYear+"-"+returnMonth(selectedMonth)+"-"+selectedDate;

        try {
            myDate = dateFormat.parse(selectedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.i("today", selectedDay);

        calendar.setTime(myDate);
        calendar.add(Calendar.DAY_OF_YEAR, 7);

        String weekAfter = dateFormat.format(calendar.getTime());

        Log.i("WeekAfter", weekAfter);

        return new String[]{
                selectedDay, weekAfter
        };
    }

    /**
     * Reads the selectedMonth field, not its argument: values up to 12 pass through and larger
     * ones lose 12, e.g. 14 returns 2.
     */
    public int returnMonth(int month){
        int intendMonth = 0;
        if (selectedMonth < 13) {
            intendMonth = selectedMonth;
        } else {
            intendMonth = selectedMonth - 12;
        }
        return intendMonth;
    }

    /**
     * Sends both the intent's original day and the currently shown day in several formats;
     * compareDate stays null until setReservedTimings has run.
     */
    @Override
    public void openScheduleActivity() {
        Intent intent = new Intent(this,ScheduleSelectServiceActivity.class);
        Log.i("abcalweekdate",selectedDayCalendar.getTime().toString());
        intent.putExtra("date", selectedDayCalendar.getTime().toString());
        Log.i("comparedate",compareDate);
        Log.i("todayDt",selectedDay);
        intent.putExtra("date1", compareDate);
        intent.putExtra("stylistName",stylistName);
        intent.putExtra("getyear", String.valueOf(selectedYear));
        Log.i("selectedMonth",""+selectedMonth);

        intent.putExtra("todayDt", selectedDay);
        intent.putExtra("selectedDt", compareDate);

        // Unpadded, unlike newDateForAll(), e.g. -3-5 rather than -03-05.
        String newDateForAll = selectedYear+"-"+returnMonth(selectedMonth)+"-"+currentSetdate;
        intent.putExtra("newDateForAll", newDateForAll);
        Log.i("final date",newDateForAll);

        // Same month mapping as returnMonth.
        if(selectedMonth<13) {
            intent.putExtra("getmonth", String.valueOf(selectedMonth));
        }else {
            intent.putExtra("getmonth", String.valueOf(selectedMonth-12));
        }

        startActivity(intent);
    }

    /**
     * Round-trips the shown day through a Date to add zero padding, e.g. month 3 and day 5 become
     * -03-05, the form that setReservedTimings matches booking dates against.
     */
    private String newDateForAll() throws ParseException{
        String newDateForAll = selectedYear+"-"+returnMonth(selectedMonth)+"-"+currentSetdate;
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-M-d");

        //parse the string into Date object
        Date date = sdfSource.parse(newDateForAll);

        //create SimpleDateFormat object with desired date format
        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");

        //format the date into the desired string
        String strDateNew = sdfDestination.format(date);
        Log.i("formated_changed",strDateNew);
        return strDateNew;
    }

}
