package com.app.wixstar.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.app.wixstar.commonviewholder.SpinnerViewHolder;
import com.app.wixstar.models.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter over cities, the same as StateSpinnerAdapter: rows show the title and the
 * filter is a case-insensitive prefix match on it.
 */
public class CitySpinnerAdapter extends ArrayAdapter<CityModel>  {
    private Context context;
    private List<CityModel> cityValues;
    private int mLayoutResourceId;
    private List<CityModel> mValues_All;
    private List<CityModel> mValues_Suggestion;
    public int itemPosition;

    /**
     * The position, in the full starting list, of the item last passed to getItemId: the picked
     * suggestion.
     */
    public int itemposition(){
        return itemPosition;
    }

    public void setItemposition(int itemposition) {
        this.itemPosition = itemposition;
    }


    public CitySpinnerAdapter(Context context, int layoutResourceId, List<CityModel> cities) {
        super(context, layoutResourceId, cities);
        this.context = context;
        // A copy: the caller's list may be Util's cached city list, which filtering must not empty.
        this.cityValues = new ArrayList<>(cities);
        mLayoutResourceId = layoutResourceId;
        // mValues_All is a snapshot of the starting list; filtering always draws from it, while
        // cityValues is the list that is cleared and refilled.
        mValues_All = new ArrayList<>(cities);
        mValues_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return cityValues.size();
    }

    @Override
    public CityModel getItem(int position) {
        return cityValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id lookup overwrites itemPosition with that item's position in the unfiltered list.
        setItemposition(mValues_All.indexOf(getItem(position)));
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder spinnerViewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            spinnerViewHolder = new SpinnerViewHolder(convertView);
            convertView.setTag(spinnerViewHolder);

        } else {
            spinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        try {
            spinnerViewHolder.mSpinnerItemName.setText(cityValues.get(position).title);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Exception",e.getMessage());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((CityModel)resultValue).title;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if(constraint != null) {
                    // Each pass fills a new suggestion list, so results still being shown on the
                    // main thread are not cleared under it.
                    mValues_Suggestion = new ArrayList<>();
                    for (CityModel city : mValues_All) {
                        // Matching is a case-insensitive prefix test on the title, so "au" matches
                        // "Austin" but not "Beaumont".
                        if(city.title.toLowerCase().startsWith(constraint.toString().toLowerCase())){
                            mValues_Suggestion.add(city);
                        }
                    }
                    results.values = mValues_Suggestion;
                    results.count = mValues_Suggestion.size();
                }else{
                    // A null constraint returns empty results with a count of 0, which
                    // publishResults treats as a request to restore the full list.
                    results = new FilterResults();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list is cleared first; a non-null constraint with no matches
                // leaves it empty.
                cityValues.clear();
                if(results!=null && results.count>0) {
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof CityModel) {
                            cityValues.add((CityModel) object);
                        }
                    }
                }else if(constraint == null) {
                    // Only a null constraint restores every city from the snapshot.
                    cityValues.addAll(mValues_All);
                }
                notifyDataSetChanged();
            }
        };
    }

}
