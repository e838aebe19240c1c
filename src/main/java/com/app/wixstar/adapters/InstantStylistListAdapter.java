/*
 * Fills a RecyclerView with one row per stylist, each showing a name, a description, a profile
 * picture and a nested list of that stylist's services. A flag fixed at construction picks the
 * source: the controller's favourites map or its full stylist map. getItem turns a row position
 * into a key of that map, and every bind and every click looks the stylist up again through that
 * key. A row click goes to the ListItemClicked callback unless the stylist's type is "dummy". The
 * favourite icon sends the stylist's id and name through the same callback.
 */
package com.app.wixstar.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.IntantStylistListingActivity;
import com.app.wixstar.R;
import com.app.wixstar.controllers.InstantStylistController;
import com.app.wixstar.customviews.WixstarTextView;
import com.app.wixstar.listeners.ListItemClicked;
import com.app.wixstar.models.AccountUserModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InstantStylistListAdapter extends RecyclerView.Adapter<InstantStylistListAdapter.StylistViewHolder> {
    private InstantStylistController instantStylistController;
    private IntantStylistListingActivity context;
    /**
     * The same callback object is handed to every InnerServicesAdapter built here, so nested
     * service rows report to it too.
     */
    ListItemClicked clicked;
    /**
     * Set once in the constructor; getItem, getItemCount, binding and clicks all branch on it, so
     * all of them read the same map.
     */
    boolean isFavourite;
    /**
     * Overwritten on every bind, so after a scroll it holds only the last bound row's services;
     * each row's inner adapter gets the list as it was at that row's bind.
     */
    private ArrayList<AccountUserModel.Service> serviceslist;
    /**
     * Passed unchanged to every inner adapter created in onBindViewHolder.
     */
    private ArrayList<AccountUserModel.Service> filtered;
    public InstantStylistListAdapter(IntantStylistListingActivity context, InstantStylistController instantStylistController, ListItemClicked clicked, boolean isfav, ArrayList<AccountUserModel.Service> filtereds) {
        this.context = context;
        this.instantStylistController = instantStylistController;
        this.clicked = clicked;
        this.isFavourite = isfav;
        this.filtered = filtereds;
    }

    @Override
    public StylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.instant_listitem, parent, false);
        return new StylistViewHolder(v);

    }

    public class StylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView stylistName;
        private TextView stylistDescripton;
        private ImageView addToFavorite;
        private ImageView stylistImage;
        private LinearLayout linearLayout;
        private RecyclerView mRecyclerView;
        private InnerServicesAdapter adapter;
        private LinearLayoutManager manager;

        public StylistViewHolder(View view) {
            super(view);
            stylistName = (WixstarTextView) view.findViewById(R.id.stylistName);
            stylistDescripton = (WixstarTextView) view.findViewById(R.id.stylistdescription);
            addToFavorite = (ImageView) view.findViewById(R.id.addfavourite);
            stylistImage = (ImageView) view.findViewById(R.id.stylistImage);
            mRecyclerView = (RecyclerView)view.findViewById(R.id.serviceslist);
            // Each row gets its own vertical LinearLayoutManager, because a RecyclerView layout
            // manager can be attached to only one RecyclerView at a time.
            manager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(manager);
            linearLayout=(LinearLayout) view.findViewById(R.id.itemv);

            addToFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always reads the full stylist map, never the favourites map; in favourites
                    // mode the icon is hidden at bind time, so only the full list can reach this.
                    clicked.addToFavourite(instantStylistController.getInstantStylistList().get(InstantStylistListAdapter.this.getItem(StylistViewHolder.this.getAdapterPosition())).Stylist_id, instantStylistController.getInstantStylistList().get(InstantStylistListAdapter.this.getItem(StylistViewHolder.this.getAdapterPosition())).Stylist);
                }
            });
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
         Log.i("ab","Clicked:"+getAdapterPosition());
            // A stylist whose type is "dummy" shows a toast and never reaches the callback; other
            // rows pass the adapter position, not the map key, to mOnItemClick.
            if ((isFavourite ? instantStylistController.getInstantFavStylistList() : instantStylistController.getInstantStylistList()).get(InstantStylistListAdapter.this.getItem(getAdapterPosition())).type.equals("dummy")){
                Toast.makeText(context,"Stylist comming soon in your area.", Toast.LENGTH_SHORT).show();
            }else{
                clicked.mOnItemClick(getAdapterPosition());
            }
        }

    }
    /**
     * Copies the chosen map's key set into a new array on every call and indexes it, so row order
     * is the map's iteration order; position 2 gives the third key. A position outside 0 to size
     * minus one throws ArrayIndexOutOfBoundsException.
     */
    public String getItem(int position) {
        return isFavourite ? (String) instantStylistController.getInstantFavStylistList().keySet().toArray()[position] : (String) instantStylistController.getInstantStylistList().keySet().toArray()[position];
    }

    /**
     * Even positions get rowback and odd ones rowbacknot, so rows 0 and 2 match and row 1 differs;
     * this runs on every bind because a recycled holder keeps its old colour.
     */
    private void setBackgroundColor(StylistViewHolder stylistViewHolder, int position) {
        if (position % 2 == 0) {
            stylistViewHolder.linearLayout.setBackgroundColor(ContextCompat.getColor(InstantStylistListAdapter.this.context, R.color.rowback));

        } else {
            stylistViewHolder.linearLayout.setBackgroundColor(ContextCompat.getColor(InstantStylistListAdapter.this.context, R.color.rowbacknot));

        }
    }

    @Override
    public void onBindViewHolder(StylistViewHolder stylistViewHolder, int position) {
        setBackgroundColor(stylistViewHolder, position);
        if (isFavourite) {
            Log.i("ab","IF");
            stylistViewHolder.stylistName.setText(instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Stylist);
            stylistViewHolder.stylistDescripton.setText(instantStylistController.getInstantFavStylistList().get(this.getItem(position)).About_Stylist);
            // Favourites rows never show the add-to-favourite icon.
            stylistViewHolder.addToFavorite.setVisibility(View.GONE);
            Log.i("imageurl", "" + !instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Profile_Image.isEmpty());
            if (!instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Profile_Image.equals("")) {
                Log.i("calling here","calling here");
            }
            // Everything from the image load to the inner adapter is wrapped, so a failure here
            // leaves the name and description already set and only logs the message.
            try {
                // An empty path loads nothing: null clears the row's picture and cancels its earlier load.
                Picasso.with(context).load(instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Profile_Image.isEmpty() ? null : instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Profile_Image).resize(120, 120).into(stylistViewHolder.stylistImage);
                Log.i("ab","Profile image:"+instantStylistController.getInstantFavStylistList().get(this.getItem(position)).Profile_Image);
                // The service list is looked up by the row's stylist id.
                serviceslist = instantStylistController.getServiceList(instantStylistController.getStylistIds().indexOf(getItem(position)));
                // A fresh inner adapter is built on every bind, with the row position and the
                // shared callback, and replaces whatever adapter the recycled holder had.
                stylistViewHolder.adapter = new InnerServicesAdapter(context, serviceslist,filtered,position,clicked);
                stylistViewHolder.mRecyclerView.setAdapter(stylistViewHolder.adapter);

            }catch (Exception exception){
                exception.printStackTrace();
                Log.i("Exception",exception.getMessage());
            }
        } else {
            Log.i("ab","In else");
            stylistViewHolder.stylistName.setText(instantStylistController.getInstantStylistList().get(this.getItem(position)).Stylist);
            stylistViewHolder.stylistDescripton.setText(instantStylistController.getInstantStylistList().get(this.getItem(position)).About_Stylist);
            // An empty image path skips loading; loading null instead clears the picture and the
            // earlier load of a recycled row.
            if (!instantStylistController.getInstantStylistList().get(this.getItem(position)).Profile_Image.equals("")) {
                Picasso.with(context).load(instantStylistController.getInstantStylistList().get(this.getItem(position)).Profile_Image).resize(120, 120).into(stylistViewHolder.stylistImage);
            } else {
                Picasso.with(context).load((String) null).into(stylistViewHolder.stylistImage);
            }
            // Same lookup as the favourites branch: the key's index in getStylistIds selects the
            // service list, and a key missing from that list gives index -1.
            serviceslist = instantStylistController.getServiceList(instantStylistController.getStylistIds().indexOf(getItem(position)));
            stylistViewHolder.adapter = new InnerServicesAdapter(context, serviceslist,filtered,position,clicked);
            stylistViewHolder.mRecyclerView.setAdapter(stylistViewHolder.adapter);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        if (isFavourite) {
            Log.i("is favorite","is favorite");
            // Both arms of the ternary give the map's size, so an empty map shows no rows.
            return instantStylistController.getInstantFavStylistList().size() == 0 ? 0 : instantStylistController.getInstantFavStylistList().size();
        } else {
            return instantStylistController.getInstantStylistList().size() == 0 ? 0 : instantStylistController.getInstantStylistList().size();
        }
    }


}
