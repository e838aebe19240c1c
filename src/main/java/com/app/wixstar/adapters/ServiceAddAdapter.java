/*
 * Shows one row per AddView entry, each with a subcategory spinner and a service spinner whose
 * choices come from Util for the category id held by the Wixstar application. Picking a
 * subcategory flags that row's AddView, stores the subcategory id in BookingDetails under the
 * row's adapter position, and reloads the service spinner for that subcategory. Picking a service
 * then flags the row and stores the service id the same way. Rows are appended one at a time with
 * addItemToList and all dropped at once with removeItem. The Application passed in must be a
 * Wixstar, because every lookup casts it.
 */
package com.app.wixstar.adapters;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.wixstar.R;
import com.app.wixstar.Wixstar;
import com.app.wixstar.models.AddView;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.utils.Util;

import java.util.ArrayList;

/**
 * Adapter for rows that each let the user pick a subcategory and a service for the selected category.
 */
public class ServiceAddAdapter extends RecyclerView.Adapter<ServiceAddAdapter.mViewHolder> {
    Context context;
    Application app;
    ArrayList<AddView> list;
    public ServiceAddAdapter(Context context, Application app, ArrayList<AddView> list){
        this.context = context;
        this.app = app;
        this.list = list;

    }
    public ArrayList<AddView> getList(){
        return list;
    }

    @Override
    public ServiceAddAdapter.mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the RecyclerView does not apply the layout
        // params of the XML root to it.
        View view = LayoutInflater.from(context).inflate(R.layout.selectservicetype_listitem, null);
        return new mViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Nothing is bound here: the adapters and listeners are set up once in the holder constructor,
     * and the listeners read getAdapterPosition when a selection happens to find their row.
     */
    @Override
    public void onBindViewHolder(final mViewHolder holder, int position) {

    }

    public class mViewHolder extends RecyclerView.ViewHolder {
        Spinner subcategory, serviceType;
        /**
         * Last ids picked in this row: mcategoryid is the category that was selected at the last
         * subcategory pick, and the service listener reads both it and msubcategory.
         */
        String msubcategory, mcategoryid, mserviceid;
        public mViewHolder(View itemView) {
            super(itemView);
            subcategory = (Spinner) itemView.findViewById(R.id.subcategory);
            serviceType = (Spinner) itemView.findViewById(R.id.services);
            // TypeSpinnerAdapter puts a placeholder first, so this spinner always has one entry
            // more than the subcategory array.
            subcategory.setAdapter(new TypeSpinnerAdapter(context, Util.getInstance().getSubCategoryArray(context, ((Wixstar) app).getSelectedServiceId())));
            subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int
                        position, long l) {
                    // With an empty array only the placeholder exists, so nothing is recorded.
                    // Otherwise getPosition maps spinner 0 and 1 both to index 0, and the flag set
                    // below is what tells the placeholder apart.
                    if(Util.getInstance().getSubCategoryArray(context, ((Wixstar) app).getSelectedServiceId()).size()>0){
                        msubcategory = Util.getInstance().getSubCategoryArray(context, ((Wixstar) app).getSelectedServiceId()).get(getPosition(position)).Nid;
                        mcategoryid = ((Wixstar)app).getSelectedServiceId();
                        // Position 0 is the placeholder, so the row is marked as having no real
                        // subcategory chosen.
                        if(subcategory.getSelectedItemPosition()==0) {
                            list.get(getAdapterPosition()).setSubcategoryAvailable(false);
                        }else{
                            list.get(getAdapterPosition()).setSubcategoryAvailable(true);
                        }
                        BookingDetails.getObject().setSubcategoryId(msubcategory,getAdapterPosition());
                        // A new adapter replaces the service choices with those of this
                        // subcategory and category, and the spinner starts again from its
                        // placeholder.
                        serviceType.setAdapter(new ServicesSpinnerAdapter(context, Util.getInstance().getServicesArray(context, msubcategory, mcategoryid)));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int
                        position, long l) {
                    // While the subcategory spinner is on its placeholder, the service spinner is
                    // reset, once, to hold only its own placeholder; resetting again would select
                    // anew and call back here without end.
                    if (subcategory.getSelectedItemPosition() != 0) {
                        // Same guard as for subcategories: an empty service array leaves only the
                        // placeholder, so nothing is stored.
                        if(Util.getInstance().getServicesArray(context, msubcategory, mcategoryid).size()>0){
                            mserviceid = Util.getInstance().getServicesArray(context, msubcategory, mcategoryid).get(getPosition(position)).Nid;
                            // A service spinner on its placeholder marks the row as still missing
                            // a service.
                            if(serviceType.getSelectedItemPosition()==0) {
                                list.get(getAdapterPosition()).setServiceIdAvailable(false);
                            }else{
                                list.get(getAdapterPosition()).setServiceIdAvailable(true);
                            }
                            BookingDetails.getObject().setServiceId(mserviceid,getAdapterPosition());
                        }
                    }else if(serviceType.getCount()>1){
                            serviceType.setAdapter(new ServicesSpinnerAdapter(context, new ArrayList<ServicesModel>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Shown when the service spinner loses its selection entirely, for example
                    // when its adapter is emptied.
                    Toast.makeText(context,context.getString(R.string.selectcategory), Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Spinner position 0 is the placeholder entry, so shift to the backing list index
        private int getPosition(int position){
            // Example: spinner position 3 gives index 2 of the data array; position 0 stays 0.
            if(position!=0){
                position--;
            }
            return position;
        }
    }

    /**
     * The size argument is both the new AddView's label and the index it is assumed to land at, so
     * callers pass the list size after the add: with 2 rows, pass 3 and row index 2 is announced.
     */
    public void addItemToList(int size){

        list.add(new AddView(""+size));
        notifyItemInserted((size-1));
    }
    /**
     * Every row goes at once, so the whole data set is refreshed; BookingDetails entries already
     * stored are left as they are.
     */
    public void removeItem(){

        list.clear();
        notifyDataSetChanged();
    }
}
