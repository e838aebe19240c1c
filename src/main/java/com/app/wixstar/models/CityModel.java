package com.app.wixstar.models;

/**
 * City fields named after the server's keys and the city table's columns; only cities with
 * Status_flag "Active" are listed.
 */
public class CityModel {
    public String Nid;
    public String title;
    public String state_id;
    public String State;
    public String Zip_Code;
    public String Status_flag;

    public String getNid() {
        return Nid;
    }

    public void setNid(String nid) {
        Nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
