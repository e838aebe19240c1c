/*
 * Card-details check request; operation is preset, user_id and time_token start empty.
 */
package com.app.wixstar.models;

public class CheckUserCreditcardDetailsRequestModel {
    public String user_id = "",
            operation = "CheckUserCreditCarddetails",
            time_token = "";
}
