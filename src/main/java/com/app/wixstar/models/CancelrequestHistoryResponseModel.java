/*
 * Holds one cancel or request history entry, every field a string defaulting to empty, prices and
 * coordinates included: the order and its status, cancellation details, user and stylist with
 * profile images, dates and times, service and price, temporary address, phone, fixed point with
 * stylist coordinates, and drive time.
 */
package com.app.wixstar.models;

public class CancelrequestHistoryResponseModel {
    public String order_id = "",
            title = "",
            Order_No = "",
            User_Order = "",
            Cancellation = "",
            Cancelled_By = "",
            Cancelled_Date = "",
            Order_Date = "",
            Order_Status = "",
            user_id = "",
            User = "",
            User_Profile_Image = "",
            stylist_id = "",
            Stylist = "",
            Stylist_Profile_Image = "",
            Date = "",
            End_Date_Time = "",
            Start_Date_Time = "",
            Sub_Category = "",
            Type = "",
            Service = "",
            Service_Price = "",
            Temporary_Address = "",
            Temporary_City = "",
            Temporary_State = "",
            Temporary_Zip_Code = "",
            Phone = "",
            Status_flag = "",
            Post_date = "",
            Fix_Point_id = "",
            Fix_Point = "",
            Stylist_Latitude = "",
            Stylist_Longitude = "",
            Drive_Time = "";
}
