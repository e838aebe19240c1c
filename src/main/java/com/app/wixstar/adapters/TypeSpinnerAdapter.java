/*
 * Lists subcategories after a placeholder entry, copying the given list so the spinner count is
 * its size plus one. getItem returns null and every id is 0, so a caller such as ServiceAddAdapter
 * subtracts one from the spinner position to index its own subcategory array.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.wixstar.R;
import com.app.wixstar.commonviewholder.SpinnerViewHolder;
import com.app.wixstar.models.SubCategoryModel;

import java.util.ArrayList;

/**
 * Spinner adapter for subcategories, with a "Select Type" placeholder at position 0.
 */
public class TypeSpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubCategoryModel> values = new ArrayList<>();

    public TypeSpinnerAdapter(Context context, ArrayList<SubCategoryModel> values) {
        this.context = context;
        // The placeholder is an empty SubCategoryModel that only holds index 0. Example: 2
        // subcategories give a count of 3, and position 2 shows the second subcategory.
        this.values.add(new SubCategoryModel());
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
       // Failures while setting the text are swallowed, and the row keeps whatever text it had.
       try {
           if (position == 0) {
               spinnerViewHolder.mSpinnerItemName.setText("Select Type");
           } else {
                   spinnerViewHolder.mSpinnerItemName.setText(values.get(position).title);
           }
       }catch (Exception ee){

       }
        return convertView;
    }
}
