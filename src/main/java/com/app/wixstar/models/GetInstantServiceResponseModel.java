/*
 * One stylist search result: stylist details and image, service, fixed point, city, drive time and
 * miles, instant services, category, status, fav, instant and type, every field an empty string by
 * default.
 */
package com.app.wixstar.models;

public class GetInstantServiceResponseModel {

    public String Stylist_id = "",
            Stylist = "",
            About_Stylist = "",
            Profile_Image = "",
            Service_id = "",
            Service = "",
            Fix_Point_id = "",
            Fix_Point = "",
            City_id = "",
            City = "",
            Drive_Time = "",
            Miles="",
            Instant_Services = "",
            category_id = "",
            Category = "",
            Status_flag = "",
            fav = "",
            instant="",
            type="";
}
