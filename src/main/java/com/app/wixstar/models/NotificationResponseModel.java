package com.app.wixstar.models;

/**
 * One notification, filled by hand from the server's node; Order_type holds the "OrderType" key
 * and the two "Notification ..." keys lose their space.
 */
public class NotificationResponseModel {
    public String Nid = "",
            title = "",
            OrderStatus = "",
            Order_Nid = "",
            user_id = "",
            User = "",
            stylist_id = "",
            Stylist = "",
            Message = "",
            Notification_Type = "",
            Notification_Status = "",
            Notification_Icon = "",
            Post_date = "",
            Updated_date = "",
            Status_flag = "",
            Order_type = "",
            App_User_Type = "";
}
