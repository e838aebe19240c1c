/*
 * Card request fields; only operation is preset, while user_id and time_token start null.
 */
package com.app.wixstar.models;

public class CreditcardRequestModel {
   public  String user_id;
   public  String operation = "GetCreditCarddecrypt",
            time_token;
}
