/*
 * Lists services with name, duration and price in a RecyclerView. The first constructor runs
 * sortList and then sortListByServices, keeping only services whose ids are among the booking's
 * selected ids and whose names appear in the filtered list, and makes row clicks report the
 * constructor's position to the listener. The second constructor shows the given list unfiltered
 * and ignores clicks. Filtering removes items from sortedList, a separate list, so the caller's
 * list keeps all its entries.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wixstar.R;
import com.app.wixstar.customviews.WixstarTextView;
import com.app.wixstar.listeners.ListItemClicked;
import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.BookingDetails;

import java.util.ArrayList;
import java.util.Iterator;

public class InnerServicesAdapter extends RecyclerView.Adapter<InnerServicesAdapter.mViewHolder> {

    private ArrayList<AccountUserModel.Service> list;
    private ArrayList<AccountUserModel.Service> listSortedByService;
    /**
     * Services from list whose ids match the booking's selected ids, in list order.
     */
    private ArrayList<AccountUserModel.Service> sortedList;
    private Context context;
    private ListItemClicked itemClicked;
    private boolean doCallListener;
    /**
     * A position supplied by the caller, not a row index; every row click reports this same value.
     */
    private int position;

    public InnerServicesAdapter(Context context, ArrayList<AccountUserModel.Service> list, ArrayList<AccountUserModel.Service> filtered,int position, ListItemClicked itemClicked)
    {
        this.context = context;
        this.list = list;
        this.position = position;
        this.itemClicked = itemClicked;
        sortedList = new ArrayList<>();
        // Defaults to showing the whole list; sortListByServices replaces it in the first
        // constructor.
        listSortedByService = list;
        sortList();
        sortListByServices(filtered);
        doCallListener = true;
    }

    public InnerServicesAdapter(Context context, ArrayList<AccountUserModel.Service> list, ArrayList<AccountUserModel.Service> filtered)
    {
        this.context = context;
        this.list = list;
        sortedList = new ArrayList<>();
        listSortedByService = list;
        doCallListener = false;
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.inner_list_item, null);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(mViewHolder holder, int position) {
        // Reads from listSortedByService, so the rows shown and getItemCount always follow the
        // same list.
        AccountUserModel.Service service = listSortedByService.get(position);
        holder.serviceName.setText(service.getName());
        holder.serviceTime.setText(String.format(context.getString(R.string.minutes),service.getTime()));
        holder.servicePrice.setText(String.format(context.getString(R.string.prices),service.getPrice()));
    }

    private void sortList()
    {
        Iterator<AccountUserModel.Service> iterator = list.iterator();
        // Selected service ids come from the BookingDetails singleton; when the first slot is
        // null, no selection is assumed and every service is copied.
        String[] services = BookingDetails.getObject().getServiceId();
        if(services[0] != null) {
            while (iterator.hasNext()) {
                AccountUserModel.Service service = iterator.next();
                // For ids {"4","7"} and services with ids 4, 5 and 7, sortedList becomes [4, 7];
                // an id listed twice adds its service twice.
                for (int i = 0; i < services.length; i++) {
                    if (service.getId().equals(services[i])) {
                        sortedList.add(service);
                    }
                }
            }
        }
        else
        {
            while (iterator.hasNext()) {
                AccountUserModel.Service service = iterator.next();
                sortedList.add(service);
            }
        }
    }

    private void sortListByServices(ArrayList<AccountUserModel.Service> sortList)
    {
        // An empty filter gives an empty adapter, not the full list; otherwise a service stays if
        // its name equals any filter entry's name, so names [Cut, Color] filtered by [Color] leave
        // [Color].
        if(sortList.size()>0) {
            listSortedByService = sortedList;
            AccountUserModel.Service service;
            Iterator<AccountUserModel.Service> iterator = listSortedByService.iterator();
            while (iterator.hasNext()) {
                service = iterator.next();
                boolean chosen = false;
                for (AccountUserModel.Service mservice : sortList) {
                    // Once chosen is true, the || skips the remaining name comparisons, though the
                    // loop still runs to the end.
                    chosen = chosen || service.getName().equals(mservice.getName());
                }
                if (!chosen) {
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // changes only sortedList.
                    iterator.remove();
                }
            }
        }
        else
        {
            listSortedByService = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return listSortedByService.size();
    }

    public class mViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        WixstarTextView serviceName;
        WixstarTextView servicePrice;
        WixstarTextView serviceTime;
        LinearLayout mview;

        public mViewHolder(View itemView) {
            super(itemView);
            serviceName = (WixstarTextView) itemView.findViewById(R.id.servicename);
            serviceTime = (WixstarTextView) itemView.findViewById(R.id.servicetime);
            servicePrice = (WixstarTextView) itemView.findViewById(R.id.serviceprice);
            mview = (LinearLayout) itemView.findViewById(R.id.mview);
            mview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the first constructor sets this flag and the listener, so the second
            // constructor's rows never reach the null itemClicked.
            if(doCallListener) {
                Log.i("ab","called listener");
                itemClicked.mOnItemClick(position);
            }
        }
    }
}
