/*
 * Request for one stylist by nid, with operation GetStylistByID preset.
 */
package com.app.wixstar.models;

public class GetStylistByIdRequestModel {
    public String nid = "",
            operation = "GetStylistByID",
            time_token = "";
}
