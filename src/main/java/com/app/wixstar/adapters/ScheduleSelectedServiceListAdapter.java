/*
 * Lists the services chosen for a schedule request, one row per SelectedServicesModel. Each row
 * shows the time slot, the service type name and the service name on three lines.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.models.SelectedServicesModel;

import java.util.ArrayList;

public class ScheduleSelectedServiceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor, so getCount reflects changes the caller makes to
     * this list.
     */
    private ArrayList<SelectedServicesModel> selectedServicesModels;

    class ScheduleListItemViewHolder {
        private TextView selectedDescription;

        public ScheduleListItemViewHolder(View view) {
            this.selectedDescription = (TextView) view.findViewById(R.id.selecteditemdescription);
        }
    }

    public ScheduleSelectedServiceListAdapter(Context context, ArrayList<SelectedServicesModel> selectedServicesModels) {
        this.context = context;
        this.selectedServicesModels = selectedServicesModels;
    }

    public int getCount() {
        return this.selectedServicesModels.size();
    }

    public Object getItem(int i) {
        // Returns null for every position, so row data can be read only through the list itself.
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ScheduleListItemViewHolder viewHolder;
        // The holder is stored in the view's tag on first inflate and reused for recycled views.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.schedulerequest_listitem, viewGroup, false);
            viewHolder = new ScheduleListItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleListItemViewHolder) view.getTag();
        }
        // The empty catch swallows any failure, such as a null element, leaving the row with its
        // previous or default text.
        try {
            viewHolder.selectedDescription.setText(this.selectedServicesModels.get(position).timeSlot + "\n" + this.selectedServicesModels.get(position).serviceTypeName + "\n" + this.selectedServicesModels.get(position).servicesName);
        } catch (Exception e) {
        }
        return view;
    }
}
