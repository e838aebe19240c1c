package com.app.wixstar.models;

/**
 * Service fields named after the server's keys and the services table's columns; Service_Time
 * holds minutes, either "30" or "30 minutes".
 */
public class ServicesModel {
    public String Nid;
    public String title;
    public String Description;
    public String city_id;
    public String City;
    public String sub_category_id;
    public String Sub_Category;
    public String category_id;
    public String Category;
    public String Price;
    public String Service_Time;
    public String Status_flag;
}
