/*
 * Shows a list of time slots, each with its time converted to 12-hour form and marked available or
 * not. Taps on available slots go to an IReserved listener. updateListData swaps in a new slot
 * list and redraws every row.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.listeners.IReserved;
import com.app.wixstar.models.TimeLineData;
import com.app.wixstar.utils.TimeConverter;

import java.util.ArrayList;

public class ReservedAdaptor extends RecyclerView.Adapter<ReservedAdaptor.mViewHolder>  {

    ArrayList<TimeLineData> list;
    Context context;
    IReserved listener;
    /**
     * One converter per adapter, reused for every bind.
     */
    TimeConverter timeConverter;

    public ReservedAdaptor(ArrayList<TimeLineData> list, Context context, IReserved listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        timeConverter = new TimeConverter();
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_slot, null);
        return new mViewHolder(v);
    }

    /**
     * Keeps the given list by reference rather than copying it, and notifyDataSetChanged rebinds
     * all rows.
     */
    public void updateListData(ArrayList<TimeLineData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(mViewHolder holder, int position) {
        TimeLineData obj = list.get(position);

        holder.time.setText(timeConverter.convert24Hour_To_12Hour(obj.getTime()));

        // Both branches set every label, icon and colour, so a recycled holder never keeps the
        // other state; for an available slot the "Available" text is set but hidden along with the
        // icon.
        if(obj.getIsAvailable()){
            holder.isAvailable.setText("Available");
            holder.isAvailable.setVisibility(View.GONE);
            holder.notavailable.setVisibility(View.GONE);
            holder.inner_item.setBackgroundColor(context.getResources().getColor(R.color.rowback));
            holder.cdivider.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        else if (!obj.getIsAvailable()){
            holder.isAvailable.setText("Not Available");
            holder.isAvailable.setVisibility(View.VISIBLE);
            holder.notavailable.setVisibility(View.VISIBLE);
            holder.inner_item.setBackgroundColor(context.getResources().getColor(R.color.rowbacknot));
            holder.cdivider.setBackgroundColor(context.getResources().getColor(R.color.rowcenter));

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class mViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView time, isAvailable;
        LinearLayout maint;
        ImageView notavailable;
        View cdivider;
        RelativeLayout inner_item;

        public mViewHolder(View itemView) {
            super(itemView);

            time = (TextView)itemView.findViewById(R.id.time);
            isAvailable = (TextView)itemView.findViewById(R.id.isAvailable);
            maint = (LinearLayout) itemView.findViewById(R.id.maint);
            // The click listener sits on the maint layout, not on itemView.
            maint.setOnClickListener(this);
            notavailable = (ImageView) itemView.findViewById(R.id.not_available_icon);
            inner_item = (RelativeLayout) itemView.findViewById(R.id.inner_item);
            cdivider = (View)itemView.findViewById(R.id.cdivider);
        }

        @Override
        public void onClick(View v) {
            // Taps on unavailable slots do nothing, and the listener receives no slot data, only
            // the call.
            if (list.get(getAdapterPosition()).getIsAvailable()) {
                listener.openScheduleActivity();
            }
        }
    }
}
