/*
 * Feeds a ListView from the list the controller returns, asking for that list again on each call,
 * so the rows follow whatever the controller holds once the list is redrawn. getView reuses
 * recycled rows through a view holder kept in each row's tag, fills the text fields from the
 * model, and loads the stylist picture with Picasso.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.controllers.CancelRequestHistoryController;
import com.app.wixstar.models.CancelrequestHistoryResponseModel;
import com.squareup.picasso.Picasso;

/**
 * Rows of the order history held by the controller: order number, stylist, service, date,
 * status, price and the stylist's picture.
 */
public class CancelRequestHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Count and items are read from this controller on every call rather than kept in the adapter.
     */
    private CancelRequestHistoryController cancelRequestHistoryController;

    public CancelRequestHistoryAdapter(AppCompatActivity context, CancelRequestHistoryController cancelRequestHistoryController) {
        this.context = context;
        this.cancelRequestHistoryController = cancelRequestHistoryController;
    }

    public int getCount() {
        return cancelRequestHistoryController.getCancelrequestHistoryResponseModels().size();
    }

    public CancelrequestHistoryResponseModel getItem(int position) {
        return cancelRequestHistoryController.getCancelrequestHistoryResponseModels().get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CancelRequestHistoryViewHolder viewHolder;
        // A row is inflated and given a holder only when no recycled view is offered; otherwise
        // the holder stored in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cancelrequesthistory_listitem, parent, false);
            viewHolder = new CancelRequestHistoryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CancelRequestHistoryViewHolder) view.getTag();
        }
        CancelrequestHistoryResponseModel model = getItem(position);

        viewHolder.orderNumber.setText(model.Order_No);
        viewHolder.stylistName.setText(model.Stylist);
        viewHolder.serviceName.setText(model.Service);
        // The start date-time is shown when the plain date is missing.
        viewHolder.date.setText(isEmpty(model.Date) ? model.Start_Date_Time : model.Date);
        viewHolder.status.setText(model.Order_Status);
        // The price is formatted through the prices string resource, with Service_Price as its
        // argument.
        viewHolder.servicePrice.setText(String.format(context.getString(R.string.prices), model.Service_Price));

        // Picasso rejects an empty path, so a row without a picture shows the layout's default
        // image; a recycled row first drops any load still running for its earlier position.
        if (!isEmpty(model.Stylist_Profile_Image)) {
            Picasso.with(context).load(model.Stylist_Profile_Image).fit().centerCrop().into(viewHolder.stylistImage);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.stylistImage);
            viewHolder.stylistImage.setImageDrawable(viewHolder.defaultImage);
        }
        return view;
    }

    private static boolean isEmpty(String value) {
        // Whitespace-only counts as empty, so a Date of " " falls back to Start_Date_Time.
        return value == null || value.trim().length() == 0;
    }

    public class CancelRequestHistoryViewHolder {
        private TextView orderNumber;
        private TextView stylistName;
        private TextView serviceName;
        private TextView date;
        private TextView status;
        private TextView servicePrice;
        private ImageView stylistImage;
        private Drawable defaultImage;

        public CancelRequestHistoryViewHolder(View view) {
            orderNumber = (TextView) view.findViewById(R.id.orderNumber);
            stylistName = (TextView) view.findViewById(R.id.stylistName);
            serviceName = (TextView) view.findViewById(R.id.servicename);
            date = (TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.statusText);
            servicePrice = (TextView) view.findViewById(R.id.serviceprice);
            stylistImage = (ImageView) view.findViewById(R.id.stylistImage);
            // The layout's starting image is saved once, before any Picasso load replaces it, so
            // rows without a picture can restore it.
            defaultImage = stylistImage.getDrawable();
        }
    }
}
