/*
 * Supplies spinner rows straight from a fixed string array: the count is its length, the item is
 * the string at that index and the id is the index itself. getView inflates a row once, keeps its
 * SpinnerViewHolder in the view's tag, and on reuse only sets the text.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.wixstar.R;
import com.app.wixstar.commonviewholder.SpinnerViewHolder;

/**
 * One spinner row per string, used for the card expiry month and year. No placeholder is added:
 * index 0 of the given array already is the "Month"/"Year" placeholder.
 */
public class ExpiryMonthSpinnerAdapter extends BaseAdapter {
    private Context context;
    private String[] values;

    public ExpiryMonthSpinnerAdapter(Context context, String[] values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int i) {
        return values[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the stable id, since the array never changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SpinnerViewHolder spinnerViewHolder;

        // A null convertView means no row is available to recycle. Later calls get the holder back
        // from the tag and skip inflation and lookups.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.spinner_listitem, viewGroup, false);
            spinnerViewHolder = new SpinnerViewHolder(convertView);
            convertView.setTag(spinnerViewHolder);

        } else {
            spinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        spinnerViewHolder.mSpinnerItemName.setText(values[position]);
        return convertView;
    }
}
