/*
 * Feeds a spinner with a "Select Service" placeholder at position 0 followed by the given
 * services, so getCount is the list size plus one. getItem returns null and every id is 0, so
 * callers must map spinner positions back to their own list.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.wixstar.R;
import com.app.wixstar.commonviewholder.SpinnerViewHolder;
import com.app.wixstar.models.ServicesModel;

import java.util.ArrayList;

public class ServicesSpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ServicesModel> values = new ArrayList<ServicesModel>();

    public ServicesSpinnerAdapter(Context context, ArrayList<ServicesModel> values) {
        this.context = context;
        // The placeholder is an empty ServicesModel. The services are copied into this adapter's
        // own list, so later changes to the caller's list are not shown. Example: 3 services give
        // a count of 4, and position 1 shows the first service.
        this.values.add(new ServicesModel());
        this.values.addAll(values);
    }

    @Override
    public int getCount() {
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
       // Any failure while setting the text is swallowed, and the row is returned with whatever
       // text it already had.
       try {
           if (position == 0) {
               spinnerViewHolder.mSpinnerItemName.setText("Select Service");
           } else {
                   spinnerViewHolder.mSpinnerItemName.setText(values.get(position).title);
           }
       }catch (Exception ee){

       }
        return convertView;
    }
}
