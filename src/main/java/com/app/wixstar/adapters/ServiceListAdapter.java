/*
 * Shows one home-screen row per CategoryModel with its title and an image, and reports a row tap
 * to the HomeItemClickListener along with the tapped adapter position. The titles "Nail" and
 * "Hair" get bundled drawables; any other title loads its C_Image URL with Picasso, and a failed
 * load sets isErrorImage on that model.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.listeners.HomeItemClickListener;
import com.app.wixstar.models.CategoryModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {
    private Context context;
    private HomeItemClickListener clickListener;

    private ArrayList<CategoryModel> homeCategoryModel = new ArrayList<CategoryModel>();
    /**
     * Only indices 0 and 1 are read: 0 for "Hair" and 1 for "Nail".
     */
    private int[] serviceImages = {R.mipmap.hair_listbg, R.mipmap.nails_listbg,
            R.mipmap.nails_listbg};

    public ServiceListAdapter(AppCompatActivity context,
                              ArrayList<CategoryModel> homeCategoryModel,
                              HomeItemClickListener clickListener) {
        this.context = context;
        this.homeCategoryModel = homeCategoryModel;
        this.clickListener = clickListener;
    }

    @Override
    public ServiceListAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's XML layout params are not applied by the
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.home_listitem, null);
        return new ServiceListAdapter.ServiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ServiceListAdapter.ServiceViewHolder holder, final int
            position) {
        // A row whose title is empty is not bound at all, so a recycled holder keeps the text and
        // image of the row it showed before.
        if (homeCategoryModel.get(position).title.length()!=0) {
            holder.serviceName.setText(homeCategoryModel.get(position).title);
            Log.i("ab","Title:" + homeCategoryModel.get(position).title);

            // Titles are compared exactly and are case-sensitive, so "nail" falls through to the
            // URL branch.
            if (homeCategoryModel.get(position).title.equals("Nail")) {
                holder.serviceImage.setImageDrawable(context.getResources().getDrawable(serviceImages [1]));
            } else if (homeCategoryModel.get(position).title.equals("Hair")) {
                holder.serviceImage.setImageDrawable(context.getResources().getDrawable(serviceImages[0]));
            } else {
                // An empty C_Image starts no load, and the image view keeps whatever it already
                // shows.
                if(!homeCategoryModel.get(position).C_Image.isEmpty()) {
                    Picasso.with(context).load(homeCategoryModel.get(position).C_Image).into(holder.serviceImage,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.i("ab", "Success");
                                }

                                @Override
                                public void onError() {
                                    Log.i("ab", "Error");
                                    // The callback runs after the bind has returned and uses the
                                    // position captured at bind time, so it flags the model that
                                    // was at that index then.
                                    homeCategoryModel.get(position).isErrorImage = true;
                                }
                            });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return homeCategoryModel.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView serviceName;
        private ImageView serviceImage;
        private RelativeLayout relativeLayout;

        public ServiceViewHolder(View view) {
            super(view);
            serviceName = (TextView) view.findViewById(R.id.servicename);
            serviceImage = (ImageView) view.findViewById(R.id.serviceimage);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.mainView);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time; RecyclerView gives NO_POSITION (-1) while the
            // row is being removed or laid out again.
            clickListener.onHomeItemClick(v, getAdapterPosition());
        }

    }
}
