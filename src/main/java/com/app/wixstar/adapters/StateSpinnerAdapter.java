/*
 * Supplies StateModel entries to a filterable view and matches typed text against the start of
 * each title, ignoring case. mValues_All is a snapshot of all states taken at construction.
 * stateValues is the same list handed to ArrayAdapter, and each filter result clears and refills
 * it. Looking up an item id also records that item's index in the full list in itemPosition.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.app.wixstar.commonviewholder.SpinnerViewHolder;
import com.app.wixstar.models.StateModel;

import java.util.ArrayList;
import java.util.List;

public class StateSpinnerAdapter extends ArrayAdapter<StateModel>  {
    private Context context;
    /**
     * This is the list given to super, so clearing or refilling it changes what ArrayAdapter's
     * getItem returns, and it also changes the caller's own list.
     */
    private List<StateModel> stateValues;
    private int mLayoutResourceId;
    private List<StateModel> mValues_All;
    private List<StateModel> mValues_Suggestion;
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


    public StateSpinnerAdapter(Context context, int layoutResourceId, List<StateModel> states) {
        super(context, layoutResourceId, states);
        this.context = context;
        this.stateValues = states;
        mLayoutResourceId = layoutResourceId;
        // A separate copy, so entries removed from stateValues during filtering can still be
        // matched and restored.
        mValues_All = new ArrayList<>(states);
        mValues_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The count follows the filtered list, not the full snapshot.
        return stateValues.size();
    }

    @Override
    public long getItemId(int position) {
        // Every id lookup overwrites itemPosition with that item's position in the unfiltered list.
        setItemposition(mValues_All.indexOf(getItem(position)));
        // The id returned is the position in the filtered list; the position in the full list is
        // in itemPosition.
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
            // Reads the filtered list, so positions here match the current suggestions.
            spinnerViewHolder.mSpinnerItemName.setText(stateValues.get(position).title);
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
                // When a suggestion is picked, its title is the text put into the field.
                return ((StateModel)resultValue).title;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if(constraint != null) {
                    // Each pass fills a new suggestion list, so results still being shown on the
                    // main thread are not cleared under it.
                    mValues_Suggestion = new ArrayList<>();
                    for (StateModel state : mValues_All) {
                        // Example: "ca" matches "California" and "CALIFORNIA" but not "North
                        // Carolina". An empty constraint matches every state, because every string
                        // starts with "".
                        if(state.title.toLowerCase().startsWith(constraint.toString().toLowerCase())){
                            mValues_Suggestion.add(state);
                        }
                    }
                    results.values = mValues_Suggestion;
                    results.count = mValues_Suggestion.size();
                }else{
                    // A null constraint yields empty results with a count of 0.
                    results = new FilterResults();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The live list is rebuilt on every publish: with matches it holds the matches;
                // with a null constraint it holds all states again; with text that matches nothing
                // it stays empty.
                stateValues.clear();
                if(results!=null && results.count>0) {
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof StateModel) {
                            stateValues.add((StateModel) object);
                        }
                    }
                }else if(constraint == null) {
                    stateValues.addAll(mValues_All);
                }
                notifyDataSetChanged();
            }
        };
    }

}
