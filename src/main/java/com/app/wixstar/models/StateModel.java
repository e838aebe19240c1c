package com.app.wixstar.models;

/**
 * State fields named after the server's keys and the state table's columns; only states with
 * Status_flag "Active" are listed.
 */
public class StateModel {
    public String Nid;
    public String title;
    public String State_Code;
    public String State_Sub;
    public String country_id;
    public String Country;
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
