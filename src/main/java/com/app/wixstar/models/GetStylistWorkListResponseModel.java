/*
 * One stylist work sample with its ids and status, as empty-default strings.
 */
package com.app.wixstar.models;

public class GetStylistWorkListResponseModel {
    public String Nid = "",
            title = "",
            stylist_id = "",
            Stylist = "",
            Work_Sample = "",
            Status_flag = "";
}
