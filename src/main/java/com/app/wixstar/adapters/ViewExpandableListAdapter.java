/*
 * Shows an expandable list in which the groups are the keys of a LinkedHashMap, in insertion
 * order, and the children are the ServicesModel entries under each key, showing price, name and
 * description. Group i pairs the i-th key with title.get(i), so the title list must be in the same
 * order as the map and at least as long. A key mapped to null gives a group with no children,
 * drawn with a different alpha and text size. Groups and children have no data objects, every id
 * is 0, and children cannot be selected.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.models.ServicesModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ViewExpandableListAdapter extends BaseExpandableListAdapter {
    private final AppCompatActivity context;
    /**
     * Each entry is "name,hexcolor": the part before the first comma is the header text and the
     * part after it is a color without the '#'. Example: "Hair,FF0000" shows "Hair" on a #FF0000
     * background.
     */
    private ArrayList<String> title = new ArrayList<>();
    private LinkedHashMap<Integer, ArrayList<ServicesModel>> viewServiceDetails = new
            LinkedHashMap<>();

    public ViewExpandableListAdapter(
            AppCompatActivity context,
            ArrayList<String> title,
            LinkedHashMap<Integer, ArrayList<ServicesModel>> viewServiceDetails) {
        this.context = context;
        this.title = title;
        this.viewServiceDetails = viewServiceDetails;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the map's keys, not from the title list.
        return viewServiceDetails.keySet().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The key set is copied into a list on each call so the n-th key can be reached by index,
        // which makes each call linear in the number of groups. A null value counts as zero
        // children.
        return viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get
                (groupPosition)) == null
                ?
                0
                :
                viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get
                        (groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        ViewDetailsGroupHeaderViewHolder viewDetailsGroupHeaderViewHolder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.favorite_groupheader_listitem, parent, false);
            viewDetailsGroupHeaderViewHolder = new ViewExpandableListAdapter
                    .ViewDetailsGroupHeaderViewHolder(convertView);
            convertView.setTag(viewDetailsGroupHeaderViewHolder);

        } else {
            viewDetailsGroupHeaderViewHolder = (ViewExpandableListAdapter
                    .ViewDetailsGroupHeaderViewHolder) convertView.getTag();
        }
        // An empty name leaves the header text unchanged, so a recycled header keeps the text of
        // its earlier group.
        if (title.get(groupPosition).split(",")[0].length() != 0) {
            viewDetailsGroupHeaderViewHolder.HeaderName.setText(title.get(groupPosition).split(",")
                    [0]);
        }
        // A missing or invalid color part makes parseColor throw; that is ignored, and the
        // background stays as it was.
        try {
            viewDetailsGroupHeaderViewHolder.HeaderName.setBackgroundColor(Color.parseColor("#" +
                    title.get(groupPosition).split(",")[1]));
        } catch (Exception e) {

        }
        // Groups that have a list are drawn at 0.8 alpha with a size of 6 dp converted to pixels;
        // groups mapped to null are drawn fully opaque with 7 dp.
        if (viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get
                (groupPosition)) != null) {
            convertView.setAlpha(0.8F);
            viewDetailsGroupHeaderViewHolder.HeaderName.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));

        } else {
            convertView.setAlpha(1F);
            viewDetailsGroupHeaderViewHolder.HeaderName.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        ViewDetailsChildViewHolder viewDetailsChildViewHolder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.viewdetailsservice_listitem, parent, false);
            viewDetailsChildViewHolder = new ViewExpandableListAdapter.ViewDetailsChildViewHolder(convertView);
            convertView.setTag(viewDetailsChildViewHolder);

        } else {
            viewDetailsChildViewHolder = (ViewExpandableListAdapter.ViewDetailsChildViewHolder)
                    convertView.getTag();
        }
        // Children are looked up through the n-th key in insertion order, as in getChildrenCount.
        viewDetailsChildViewHolder.
                ServiceCost.
                setText(viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get(groupPosition)).
                get(childPosition).
                Price);
        // Each field looks up the key list again; a null list for this group would throw here, so
        // child views are only expected for groups that have children.
        viewDetailsChildViewHolder.
                ServiceName.
                setText(
                        viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get(groupPosition)).
                        get(childPosition).
                        title);
        viewDetailsChildViewHolder.
                ServiceDescription.
                setText(viewServiceDetails.get(new ArrayList<Integer>(viewServiceDetails.keySet()).get(groupPosition)).
                get(childPosition).
                Description);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on service rows are not treated as child clicks.
        return false;
    }

    public class ViewDetailsGroupHeaderViewHolder {
        private TextView HeaderName;

        public ViewDetailsGroupHeaderViewHolder(View view) {
            HeaderName = (TextView) view.findViewById(R.id.headertext);
        }
    }

    public class ViewDetailsChildViewHolder {
        private TextView ServiceCost;
        private TextView ServiceName;
        private TextView ServiceDescription;

        public ViewDetailsChildViewHolder(View view) {
            ServiceCost = (TextView) view.findViewById(R.id.servicecost);
            ServiceName = (TextView) view.findViewById(R.id.servicename);
            ServiceDescription = (TextView) view.findViewById(R.id.servicedescription);
        }
    }
}
