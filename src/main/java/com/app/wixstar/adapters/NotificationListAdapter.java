/*
 * Backs a ListView of notifications held by a NotificationController. It reads the controller's
 * list afresh on each call, so the count and the rows follow the list's current contents. Each row
 * shows the message, an icon picked by the Notification_Icon code, and an alternating background.
 * Tapping a row opens a tipping screen or a map screen, depending on the icon code, the order type
 * and the order status.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wixstar.MapsActivity;
import com.app.wixstar.NotificationActivity;
import com.app.wixstar.R;
import com.app.wixstar.TipStylist;
import com.app.wixstar.controllers.NotificationController;
import com.app.wixstar.models.NotificationResponseModel;

public class NotificationListAdapter extends BaseAdapter {
    private Context context;
    private NotificationController notificationController;

    public NotificationListAdapter(AppCompatActivity context, NotificationController notificationController) {
        this.context = context;
        this.notificationController = notificationController;
    }

    public int getCount() {
        return this.notificationController.getNotifications().size();
    }

    public NotificationResponseModel getItem(int position) {
        // Indexes the controller's list directly, so a position past its end throws
        // IndexOutOfBoundsException.
        return this.notificationController.getNotifications().get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        NotificationViewHolder viewHolder;
        // On first inflate the holder is stored in the view's tag, and recycled views fetch it
        // back, so findViewById runs once per view.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notification_listitem, parent, false);
            viewHolder = new NotificationViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) view.getTag();
        }
        // Even positions use cole2e2e2 and odd ones colcfcfcf, so the colour alternates row by
        // row.
        if (position % 2 == 0) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.cole2e2e2));
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.colcfcfcf));
        }

        viewHolder.notificationMessage.setText(getItem(position).Message);

        // Codes "1", "2" and "3" pick the on-the-way, cancel and tip icons; any other code sets no
        // background here.
        if (getItem(position).Notification_Icon.equals("1")) {
            viewHolder.notificationIcon.setBackgroundResource(R.mipmap.iconontheway);
        } else if (getItem(position).Notification_Icon.equals("2")) {
            viewHolder.notificationIcon.setBackgroundResource(R.mipmap.iconcancelmessage);
        } else if (getItem(position).Notification_Icon.equals("3")) {
            viewHolder.notificationIcon.setBackgroundResource(R.mipmap.icontip);
        }

        // A new listener is attached on every getView and captures this call's final position, so
        // a recycled view always acts on the row it now shows.
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tip code is checked first, so a tip notification opens TipStylist whatever
                // its order type, carrying both the order id and the notification id.
                if (NotificationListAdapter.this.getItem(position).Notification_Icon.equals("3")) {
                    Intent intent = new Intent(NotificationListAdapter.this.context, TipStylist.class);
                    intent.putExtra("order_id", NotificationListAdapter.this.getItem(position).Order_Nid);
                    intent.putExtra("notification_id", NotificationListAdapter.this.getItem(position).Nid);
                    NotificationListAdapter.this.context.startActivity(intent);
                } else if (NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_type.equals("Schedule") && !NotificationListAdapter.this.notificationController.getNotifications().get(position).OrderStatus.equals("Pending")) {
                    Log.i("aborderid", NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_Nid);
                    Intent intent = new Intent(NotificationListAdapter.this.context, MapsActivity.class);
                    intent.putExtra("order_id", NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_Nid);
                    // The stylist name is stored in a static field of NotificationActivity before
                    // the map screen starts, not put in the intent.
                    NotificationActivity.styliatName = NotificationListAdapter.this.notificationController.getNotifications().get(position).Stylist;
                    NotificationListAdapter.this.context.startActivity(intent);
                } else if (NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_type.equals("Instant") && !NotificationListAdapter.this.notificationController.getNotifications().get(position).OrderStatus.equals("Pending")) {
                    Log.i("aborderid", NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_Nid);
                    Intent intent = new Intent(NotificationListAdapter.this.context, MapsActivity.class);
                    intent.putExtra("order_id", NotificationListAdapter.this.notificationController.getNotifications().get(position).Order_Nid);
                    NotificationActivity.styliatName = NotificationListAdapter.this.notificationController.getNotifications().get(position).Stylist;
                    NotificationListAdapter.this.context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's three child views so getView can reuse them through the view tag.
     */
    public class NotificationViewHolder {
        private ImageView notificationIcon;
        private TextView notificationMessage;
        private LinearLayout mView;

        public NotificationViewHolder(View view) {
            this.notificationMessage = (TextView) view.findViewById(R.id.notificationmsg);
            this.notificationIcon = (ImageView) view.findViewById(R.id.notificationicon);
            this.mView = (LinearLayout) view.findViewById(R.id.mview);
        }
    }
}
