/*
 * Fills a fixed 42-cell (6 weeks × 7 days) month grid for one page of the calendar pager. Column 0
 * is Sunday, since Calendar.SUNDAY is 1. The constructor normalizes month and year, then caches
 * the weekday of the 1st, the month length, the previous month's first visible date and today's
 * date. getView uses these to label each cell as a trailing day of the previous month, a day of
 * this month, or a leading day of the next month. Days of this month can be marked as today, and
 * any of the seven days starting at the pager's selected date are tinted with the app's color
 * hint.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.Wixstar;
import com.app.wixstar.fragments.CalendarFragment;
import com.app.wixstar.models.TimeSlotesModel;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class CalendarGridAdapter extends BaseAdapter {

    private int year = 1990;
    private int month = 0;
    private int dayValue = 1;
    /**
     * The first previous-month date shown in cell 0. It stays 0 when the month starts on Sunday,
     * because then no previous-month cells exist.
     */
    private int previousMonthDayValue = 0;
    private int nextMonthDayValue = 1;
    private boolean isCurrentMonth = true;
    /**
     * Grid positions of this month's cells, keyed by position. getView only adds entries, as cells
     * are bound.
     */
    public LinkedHashMap<Integer, Boolean> currentMonthArray = new LinkedHashMap<Integer, Boolean>();
    private int currentDay, currentMonth, currentYear, lastDayOfMonth;
    private int columnHeight;
    private int firstDayOfMonth;
    private CalendarFragment fragment;

    /**
     * month is 0-based as in Calendar. Values above 11 roll into the next year.
     */
    public CalendarGridAdapter(CalendarFragment fragment, int month, int year, int columnHeight, int selectedDate, int selectedMonth, int selectedYear) {

        Log.i("cd", "Month:"+month);
        this.fragment = fragment;
        this.month = month;
        this.year = year;
        // Only one year of rollover is handled, for example month 13 becomes 1 of year+1. The
        // pager passes at most currentMonth+5, which is 16 or less.
        if (this.month > 11) {
            this.month = month - 12;
            this.year++;
        }
        this.columnHeight = columnHeight;
        // These helpers read the normalized month and year, so they must run after the rollover
        // above.
        setUpPreviousDayValue();
        firstDayOfMonth = getFirstDayOfMonth();
        lastDayOfMonth = getLastDayOfMonth();
        setCurrentMonthDay();
    }

    private void setUpPreviousDayValue() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Publishes this grid's year to TimeSlotesModel as a side effect of construction.
        TimeSlotesModel.setGetyear(year);

        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.set(Calendar.YEAR, year);
        // For January, month - 1 is -1. The lenient Calendar resolves that to December of the
        // previous year, so its length is still correct.
        previousMonth.set(Calendar.MONTH, month - 1);
        previousMonth.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOFMonth = c.get(Calendar.DAY_OF_WEEK);
        if (firstDayOFMonth > 1) {
            // Example: the 1st falls on a Wednesday (DAY_OF_WEEK 4) and the previous month has 31
            // days. That gives 31 - (4 - 2) = 29, so cells 0–2 show 29, 30 and 31.
            previousMonthDayValue = previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - (firstDayOFMonth - 2);
        }
    }










    @Override
    public int getCount() {
        // 42 cells always suffice. The worst case, a 31-day month starting on Saturday, needs 6 +
        // 31 = 37 cells.
        return 6 * 7;//Always 6 weeks
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendargriditem, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        isCurrentMonth = true;
        // Cell firstDayOfMonth-1 maps to date 1. For a Wednesday start, position 3 gives 1 + (3 -
        // 3) = 1, and position 10 gives 8.
        int currentDate = dayValue + (position - (firstDayOfMonth - 1));
        boolean isCurrentDate = isCurrentDate(currentDate, month);
        // 5dp is converted to pixels. The day view becomes a square of columnHeight minus both
        // margins, so 100px columns at density 2 give an 80×80 view with 10px margins.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, fragment.getActivity().getResources().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnHeight - (padding + padding), columnHeight - (padding + padding));
        layoutParams.setMargins(padding, padding, padding, padding);

        viewHolder.mDay.setLayoutParams(layoutParams);
        // Position firstDayOfMonth-1 is exactly the 1st. Lower positions are previous-month days;
        // higher ones are this month until the date passes lastDayOfMonth.
        if ((position - (firstDayOfMonth - 1)) <= 0) {
            if (position >= (firstDayOfMonth - 1)) {
                //Current month
                viewHolder.mDay.setText("" + currentDate);
                highlightSelectedWeek(currentDate,month, viewHolder.mDayLayout);
                currentMonthArray.put(Integer.valueOf(position), true);
                if (isCurrentDate) {
                    viewHolder.mDay.setBackgroundResource(R.drawable.currentdaybg);
                    viewHolder.mDay.setTextColor(fragment.getActivity().getResources().getColor(android.R.color.white));
                }
            } else {
                //Previous month
                int day = previousMonthDayValue + position;
                viewHolder.mDay.setText("" + day);
                viewHolder.mDay.setTextColor(fragment.getActivity().getResources().getColor(R.color.coleeeeee));
                isCurrentMonth = false;
            }
        } else {
            if ((position - (firstDayOfMonth - 1)) > 0) {
                if (isDayOfMonth(currentDate)) {
                    //current month
                    viewHolder.mDay.setText("" + currentDate);
                    currentMonthArray.put(Integer.valueOf(position), true);
                    highlightSelectedWeek(currentDate,month, viewHolder.mDayLayout);

                    if (isCurrentDate) {
                        viewHolder.mDay.setBackgroundResource(R.drawable.currentdaybg);
                        viewHolder.mDay.setTextColor(fragment.getActivity().getResources().getColor(android.R.color.white));
                    }
                } else {
                    //next month
                    nextMonthDayValue = currentDate - lastDayOfMonth;
                    viewHolder.mDay.setText("" + nextMonthDayValue);
                    viewHolder.mDay.setTextColor(fragment.getActivity().getResources().getColor(R.color.coleeeeee));
                    isCurrentMonth = false;
                }
            }
        }

        return convertView;
    }

    private void highlightSelectedWeek(int currentDate, int curmonth, LinearLayout mDayLayout) {
        // Reset first because convertView is recycled and may still carry an earlier cell's tint.
        mDayLayout.setBackgroundColor(Color.TRANSPARENT);
        // selectedDate 0 means nothing is selected, so no cell is tinted.
        if (fragment.pagerAdapter.selectedDate != 0) {
            Calendar actualDate = Calendar.getInstance();
            actualDate.set(Calendar.DAY_OF_MONTH, currentDate);
            actualDate.set(Calendar.YEAR, year);
            actualDate.set(Calendar.MONTH, curmonth);
            // highlight the selected date and the six days after it
            for (int i = 0; i < 7; i++) {
                Calendar selectedDateCal = Calendar.getInstance();
                selectedDateCal.set(Calendar.DAY_OF_MONTH, fragment.pagerAdapter.selectedDate);
                selectedDateCal.set(Calendar.YEAR, fragment.pagerAdapter.selectedYear);
                selectedDateCal.set(Calendar.MONTH, fragment.pagerAdapter.selectedMonth);
                // Calendar.add carries over month and year ends. A selection of 29 January
                // therefore tints 29 January through 4 February.
                selectedDateCal.add(Calendar.DAY_OF_MONTH, i);
                if (selectedDateCal.get(Calendar.DAY_OF_MONTH) == actualDate.get(Calendar.DAY_OF_MONTH)) {
                    if (selectedDateCal.get(Calendar.YEAR) == actualDate.get(Calendar.YEAR)) {
                        if (selectedDateCal.get(Calendar.MONTH) == actualDate.get(Calendar.MONTH)) {
                            mDayLayout.setBackgroundColor(Color.parseColor(((Wixstar) fragment.getActivity().getApplication()).getColorHint()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Snapshot of today taken at construction. isCurrentDate compares against it, so a grid built
     * before midnight keeps the old day.
     */
    public void setCurrentMonthDay() {
        Calendar c = Calendar.getInstance();
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        currentMonth = c.get(Calendar.MONTH);
        currentYear = c.get(Calendar.YEAR);
    }

    /**
     * Matches today's day and month, in this grid's year only.
     */
    public boolean isCurrentDate(int currentDate, int currentMonth) {
        if (this.currentDay == currentDate && this.currentMonth == currentMonth && this.currentYear == year) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 for Sunday through 7 for Saturday, which is the number of leading previous-month
     * cells plus one.
     */
    public int getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public int getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only the upper bound is checked. getView calls this only for dates above zero.
     */
    public boolean isDayOfMonth(int date) {
        if (date <= lastDayOfMonth) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the two views found once per inflated cell, so recycled cells skip findViewById.
     */
    public class ViewHolder {
        private TextView mDay;
        private LinearLayout mDayLayout;

        public ViewHolder(View convertView) {
            mDay = (TextView) convertView.findViewById(R.id.day);
            mDayLayout = (LinearLayout) convertView.findViewById(R.id.daylayout);
        }

    }
}
