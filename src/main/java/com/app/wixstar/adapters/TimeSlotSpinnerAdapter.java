/*
 * Shows each TimeSlotesModel in a spinner row as its start time and end time joined by a space,
 * with no placeholder entry. The caller's list is held by reference rather than copied. getItem
 * returns null and every id is 0, so callers index their own list by spinner position.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.wixstar.R;
import com.app.wixstar.commonviewholder.SpinnerViewHolder;
import com.app.wixstar.models.TimeSlotesModel;

import java.util.List;

public class TimeSlotSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSlotesModel> values;

    public TimeSlotSpinnerAdapter(Context context, List<TimeSlotesModel> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The count follows the caller's list, which may be changed from outside.
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SpinnerViewHolder spinnerViewHolder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.spinner_listitem, viewGroup, false);
            spinnerViewHolder = new SpinnerViewHolder(convertView);
            convertView.setTag(spinnerViewHolder);

        } else {
            spinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
        }
       try {
                   String starttime = values.get(position).getStartTime();
                   String endtime = values.get(position).getEndTime();
                   // Example: start "10:00" and end "11:00" show as "10:00 11:00". Any failure
                   // here is swallowed, and the row keeps its earlier text.
                   spinnerViewHolder.mSpinnerItemName.setText(starttime+" "+endtime);

       }catch (Exception ee){

       }
        return convertView;
    }
}
