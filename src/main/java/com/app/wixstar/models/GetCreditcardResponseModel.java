/*
 * One stored credit card: number, name, CVC, expiry, billing address with city and state as both
 * id and name, status, payment profile and payment ids, and cardholder names, all strings empty by
 * default.
 */
package com.app.wixstar.models;

public class GetCreditcardResponseModel {
    public String Nid = "",
            title = "",
            User = "",
            Card_Number = "",
            Card_Name = "",
            CVC = "",
            Expiration_Month = "",
            Expiration_Year = "",
            Billing_Address = "",
            Billing_city_id = "",
            Billing_city = "",
            Billing_state_id = "",
            Billing_state = "",
            Billing_Zip_Code = "",
            Status_flag = "",
            cc_profileID = "",
            cc_paymentID = "",
            cc_firstName = "",
            cc_lastName = "";
}
