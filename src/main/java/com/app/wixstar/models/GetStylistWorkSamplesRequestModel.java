/*
 * Work-sample request for a stylist; operation GetStylistWorkSample is preset and the others start
 * empty.
 */
package com.app.wixstar.models;

public class GetStylistWorkSamplesRequestModel {
    public String stylist = "",
            operation = "GetStylistWorkSample",
            time_token = "";
}
