/*
 * Supplies six month pages starting from the month current at construction. Each page is a
 * CalendarFragment built from a month offset, and titles roll over into the next year. The adapter
 * also holds the selected date that every grid reads to tint its week, and refreshViews asks the
 * pager to redraw after that selection changes.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.wixstar.fragments.CalendarFragment;

import java.util.Calendar;

public class CalendarPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private String[] months = new String[]{"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
    /**
     * A selectedDate of 0 means no selection. selectedMonth is 0-based like Calendar.MONTH.
     */
    public int selectedDate=0,selectedYear=0,selectedMonth=0  ;



    public int currentMonth, currentYear;

    public CalendarPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        Calendar cal = Calendar.getInstance();//Current Date get
        currentMonth = cal.get(Calendar.MONTH);
        currentYear = cal.get(Calendar.YEAR);
        this.context = context;


    }

    @Override
    public Fragment getItem(int position) {
        // Month values go past 11 here; CalendarGridAdapter turns values above 11 into next year's
        // months.
        return CalendarFragment.newInstance(currentMonth + position, currentYear, this);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: currentMonth 9 (October) at position 4 gives 13, which becomes months[1], shown
        // as "FEBRUARY" with the following year.
        if (currentMonth + position > 11) {
            return months[currentMonth + position - 12] + " " + (currentYear + 1);
        } else {
            return months[currentMonth + position] + " " + currentYear;
        }
    }

    public void refreshViews() {
        notifyDataSetChanged();
    }
}
