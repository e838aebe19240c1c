/*
 * Builds one flat row list from the categories and their services. Each category gives one header
 * row, followed by its services only while its expanded flag is set. getItemCount, getItemViewType
 * and onBindViewHolder all rely on locate, which walks the categories in order to turn a flat
 * position into a category index and a service index. A click on a header flips that category's
 * flag and rebinds the whole list, so the row count and every later position change together.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.utils.Util;

import java.util.ArrayList;

/**
 * RecyclerView version of ViewExpandableListAdapter: one header row per category on its colour,
 * and a tap on a header shows or hides that category's services (title, price, description).
 */
public class ExpandableList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to choose
     * the layout and holder.
     */
    private static final int HEADER = 0;
    private static final int SERVICE = 1;

    private ArrayList<CategoryModel> categories;
    /**
     * Runs parallel to categories: services.get(i) holds the services of categories.get(i), and it
     * stays empty for a category with no match.
     */
    private ArrayList<ArrayList<ServicesModel>> services = new ArrayList<>();
    /**
     * Sized once to the category count and all false at first, so only headers show. The
     * categories list must keep its size after construction, because this array and services are
     * indexed by it.
     */
    private boolean[] expanded;

    /**
     * The services are read once here from Util's Active services and grouped by category_id;
     * the blank model is accepted for the callers and not used.
     */
    public ExpandableList(ArrayList<CategoryModel> categories, Context context, CategoryModel blank) {
        this.categories = categories;
        expanded = new boolean[categories.size()];
        ArrayList<ServicesModel> allServices = Util.getInstance().getServicesArray(context);
        for (CategoryModel category : categories) {
            ArrayList<ServicesModel> categoryServices = new ArrayList<>();
            for (ServicesModel service : allServices) {
                // Services with a null category_id are skipped. A service whose category_id
                // matches no category never appears in the list.
                if (service.category_id != null && service.category_id.equals(category.Nid)) {
                    categoryServices.add(service);
                }
            }
            services.add(categoryServices);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < categories.size(); i++) {
            // For example, three categories with only the second expanded and holding 4 services
            // gives 1 + (1 + 4) + 1 = 7 rows.
            count += 1 + (expanded[i] ? services.get(i).size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? HEADER : SERVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.favorite_groupheader_listitem, parent, false));
        }
        return new ServiceViewHolder(inflater.inflate(R.layout.viewdetailsservice_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        CategoryModel category = categories.get(place[0]);
        if (place[1] < 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Falls back to title when Category_Title is null or empty.
            headerViewHolder.headerName.setText(category.Category_Title != null && category.Category_Title.length() > 0
                    ? category.Category_Title : category.title);
            // Colour_Code is stored without "#", for example "FF0000"; a bad code keeps the
            // previous background.
            try {
                headerViewHolder.headerName.setBackgroundColor(Color.parseColor("#" + category.Colour_Code));
            } catch (Exception e) {

            }
        } else {
            // place[1] is relative to this category's own service list, not to the adapter
            // position.
            ServicesModel service = services.get(place[0]).get(place[1]);
            ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
            serviceViewHolder.serviceCost.setText(service.Price);
            serviceViewHolder.serviceName.setText(service.title);
            serviceViewHolder.serviceDescription.setText(service.Description);
        }
    }

    /**
     * Maps an adapter position to {category index, service index}; the service index is -1 for
     * a header row.
     */
    private int[] locate(int position) {
        // Trace with category A collapsed and B expanded with 2 services. Position 0 gives {0,-1},
        // position 1 gives {1,-1} and position 2 gives {1,0}: A's header uses one position and A
        // shows no services, so B's header comes next.
        for (int i = 0; i < categories.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int shown = expanded[i] ? services.get(i).size() : 0;
            if (position < shown) {
                return new int[]{i, position};
            }
            position -= shown;
        }
        // Reached only for a position at or past getItemCount().
        throw new IndexOutOfBoundsException();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView headerName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerName = (TextView) itemView.findViewById(R.id.headertext);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or is waiting for layout has no adapter position, so the
            // click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int category = locate(position)[0];
            expanded[category] = !expanded[category];
            // A plain item change would not do, because toggling changes the row count and shifts
            // every row below this header.
            notifyDataSetChanged();
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceCost;
        private TextView serviceName;
        private TextView serviceDescription;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            serviceCost = (TextView) itemView.findViewById(R.id.servicecost);
            serviceName = (TextView) itemView.findViewById(R.id.servicename);
            serviceDescription = (TextView) itemView.findViewById(R.id.servicedescription);
        }
    }
}
