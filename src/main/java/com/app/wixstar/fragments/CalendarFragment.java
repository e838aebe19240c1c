package com.app.wixstar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.TimeSlotScheduleActivity;
import com.app.wixstar.adapters.CalendarGridAdapter;
import com.app.wixstar.adapters.CalendarPagerAdapter;
import com.app.wixstar.models.TimeSlotesModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One month page of the booking calendar; the selected day, month and year are held on the shared
 * pager adapter so every page sees the same selection.
 */
public class CalendarFragment extends Fragment {

    private static final String ARG_PARAM1 = "month";
    private static final String ARG_PARAM2 = "year";
    private static final String ARG_PARAM3 = "viewtype";
    private static final String SEL_DAT = "seldate";
    private static final String SEL_MON = "selmonth";
    private static final String SEL_YEAR = "selyear";

    private int year;
    public int month;
    public TimeSlotesModel tm;
    private CalendarGridAdapter calendarGridAdapter;
    private GridView calendarGridView;
    private int getmonth1;
    /**
     * Static and set by newInstance, so the last adapter passed in is used by every fragment of
     * this class; a page restored after the process was killed takes it from its pager.
     */
    public static CalendarPagerAdapter pagerAdapter;

    /**
     * The month is zero-based as in Calendar.MONTH, for example 0 for January; the pager adapter
     * is stored statically and not in the arguments bundle.
     */
    public static CalendarFragment newInstance(int month, int year, CalendarPagerAdapter cpa) {
        pagerAdapter = cpa;
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, month);
        args.putInt(ARG_PARAM2, year);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, month and year keep their default of 0.
        if (getArguments() != null) {
            month = getArguments().getInt(ARG_PARAM1);
            year = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        TextView monthView = (TextView) rootView.findViewById(R.id.monthv);
        calendarGridView = (GridView) rootView.findViewById(R.id.calendarGrid);

        Calendar c = Calendar.getInstance();
        // The title only needs the month; the 1st exists in every month, so a day such as the
        // 31st cannot roll the date into the next one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month);

        TimeSlotesModel.setGetMonth(month);

        int getmonth = TimeSlotesModel.getGetMonth();
        Log.i("getmomth", getmonth + "");
        DateFormat dt = new SimpleDateFormat("MMMM");
        monthView.setText(dt.format(c.getTime()));

        // A page restored after the process was killed was not made by newInstance.
        if (pagerAdapter == null) {
            pagerAdapter = (CalendarPagerAdapter) ((ViewPager) container).getAdapter();
        }
        // Each cell is one seventh of the screen width, one column per weekday.
        calendarGridAdapter = new CalendarGridAdapter(CalendarFragment.this, month, year,
                getResources().getDisplayMetrics().widthPixels / 7,
                pagerAdapter.selectedDate, pagerAdapter.selectedMonth, pagerAdapter.selectedYear);
        calendarGridView.setAdapter(calendarGridAdapter);
        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grey days of the months before and after are not this page's days.
                if (!calendarGridAdapter.currentMonthArray.containsKey(position)) {
                    return;
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DATE, 1);
                TextView day = (TextView) view.findViewById(R.id.day);
                Calendar cal = Calendar.getInstance();
                int currentdate = cal.get(Calendar.DATE);
                int currentMonth = cal.get(Calendar.MONTH);


                // In the current month a day is taken only from today onward, for example from the
                // 15th on when today is the 15th; the cell text must parse as an int or parseInt
                // throws.
                if (currentdate <= Integer.parseInt(day.getText().toString()) && currentMonth == month) {
                    Log.i("Day", day.getText().toString());
                    pagerAdapter.selectedDate = Integer.parseInt(day.getText().toString());
                    pagerAdapter.selectedMonth = month;
                    pagerAdapter.selectedYear = year;

                    // Redraw so the grid shows the new selection.
                    calendarGridAdapter.notifyDataSetChanged();

                    Intent timeSlotIntent = new Intent(getActivity(), TimeSlotScheduleActivity.class);
                    // This page's year and its month 1-12; month values past 11 are next year's.
                    timeSlotIntent.putExtra("Year", year + month / 12);
                    timeSlotIntent.putExtra("Month", month % 12 + 1);
                    timeSlotIntent.putExtra("Date", Integer.parseInt(day.getText().toString()));
                    // Passes the services extra through from the hosting activity's intent.
                    timeSlotIntent.putExtra("services", getActivity().getIntent().getStringExtra("services"));
                    startActivity(timeSlotIntent);
                } else {
                    // Any day of a later page can be chosen, next year's months too (their month
                    // values run past 11); a past day of the current month does nothing.
                    if (currentMonth < month) {
						pagerAdapter.selectedDate = Integer.parseInt(day.getText().toString());
                        pagerAdapter.selectedMonth = month;
                        pagerAdapter.selectedYear = year;

                        calendarGridAdapter.notifyDataSetChanged();
                        Intent timeSlotIntent = new Intent(getActivity(), TimeSlotScheduleActivity.class);
                        timeSlotIntent.putExtra("Year", year + month / 12);
                        timeSlotIntent.putExtra("Month", month % 12 + 1);
                        timeSlotIntent.putExtra("Date", Integer.parseInt(day.getText().toString()));
                        startActivity(timeSlotIntent);
                    }
                }

            }
        });
        return rootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
