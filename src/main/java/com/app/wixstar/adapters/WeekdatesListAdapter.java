/*
 * Shows a horizontal-or-vertical strip of dates, one row per Calendar in a map keyed by row
 * position, with the day of month and a three-letter weekday in each row. Rows alternate between
 * two background colours, and the selected row is overdrawn with the application's hint colour.
 * Rows are recycled through a WeekViewHolder kept in the view tag. setSelectedPosition changes the
 * highlight and triggers a redraw, and getCurrentSelectedDate reads back the day of month at the
 * selected position.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.TimeSlotScheduleActivity;
import com.app.wixstar.Wixstar;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class WeekdatesListAdapter extends BaseAdapter {
    private TimeSlotScheduleActivity context;
    /**
     * Keys are looked up by row position, so they are expected to run 0 to size-1; a missing key
     * leaves that row's text unset.
     */
    private LinkedHashMap<Integer,Calendar> dates=new LinkedHashMap<>();
private int selectedPosition;
/**
 * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY (1) maps to "SUN" and SATURDAY (7) maps to
 * "SAT".
 */
private String[] daysofweek={"SUN","MON","TUE","WED","THU","FRI","SAT"};
    public WeekdatesListAdapter(TimeSlotScheduleActivity context, LinkedHashMap<Integer,Calendar> dates, int selectedPosition) {
        this.context = context;
        this.dates = dates;
        this.selectedPosition=selectedPosition;
    }

    @Override
    public int getCount() {
        Log.i("size",dates.size()+"");
        return dates.size();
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
        WeekViewHolder weekViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.weekdates_listitem, parent, false);
            weekViewHolder = new WeekViewHolder(convertView);
            convertView.setTag(weekViewHolder);
        }else{
            weekViewHolder = (WeekViewHolder) convertView.getTag();
        }
        // Even positions get the first colour and odd ones the second; for example, position 3
        // gets col91d5e2.
        if (position%2==0){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.col74c2d7));
        }else{
            convertView.setBackgroundColor(context.getResources().getColor(R.color.col91d5e2));
        }
        // Runs after the stripe colour so the highlight replaces it for the selected row.
        if (selectedPosition==position){
            convertView.setBackgroundColor(Color.parseColor(((Wixstar)context.getApplication()).getColorHint()));
        }
        Log.i("selectposition",""+selectedPosition);
        // When there is no entry, the text is left untouched, so a recycled row would keep the
        // previous row's date.
        if(dates.get(position)!=null) {
            // These log the Calendar field constants, not values from the date.
            Log.i("dayofmonthinadap", "" + Calendar.DAY_OF_MONTH);
            Log.i("dayofweek", "" + Calendar.DAY_OF_WEEK);
            weekViewHolder.date.setText("" + dates.get(position).get(Calendar.DAY_OF_MONTH));
            weekViewHolder.day.setText(daysofweek[dates.get(position).get(Calendar.DAY_OF_WEEK)-1]);
        }
        return convertView;
    }
    public void setSelectedPosition(int position){
        this.selectedPosition=position;
        notifyDataSetChanged();
    }
    /**
     * The selected position must be a key in the map; otherwise get returns null and the call
     * throws.
     */
    public int getCurrentSelectedDate(){
        Log.i("dateinadapter",""+dates.get(selectedPosition).get(Calendar.DAY_OF_MONTH));
        return dates.get(selectedPosition).get(Calendar.DAY_OF_MONTH);
    }
    public class WeekViewHolder{
        private TextView date;
        private TextView day;
        public WeekViewHolder(View view){
            date=(TextView)view.findViewById(R.id.date);
            day=(TextView)view.findViewById(R.id.day);

        }
    }
}
