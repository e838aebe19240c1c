/*
 * One favourite entry linking a user to a stylist, with the stylist's category, image, service,
 * subcategory, description, fixed point, drive time and instant value, all empty strings by
 * default.
 */
package com.app.wixstar.models;

public class GetFavoritesResponseModel {
    public String Nid = "",
            title = "",
            User_id = "",
            User = "",
            Stylist_id = "",
            Stylist = "",
            Stylist_Category = "",
            Profile_Image = "",
            Service_id = "",
            Service = "",
            Sub_Category = "",
            Status_flag = "",
            About_Stylist = "",
            Fix_Point_id = "",
            Drive_Time = "",
    instant="";
}
