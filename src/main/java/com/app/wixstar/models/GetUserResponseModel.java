package com.app.wixstar.models;

/**
 * The stored user profile plus a cache of the credit card fields; it round-trips as JSON through
 * MySharedPreference. Every field defaults to "" so a fresh or partly filled model never holds
 * null.
 */
public class GetUserResponseModel {
    public String Nid = "",
            title = "",
            First_Name = "",
            Last_Name = "",
            Password = "",
            Profile_Image = "",
            Email_Address = "",
            Address = "",
            Phone_Field1 = "",
            Phone_Feild2 = "",
            Phone_Feild3 = "",
            city_id = "",
            City = "",
            state_id = "",
            State = "",
            Zip_Code = "",
            FB_user__name = "",
            Temporary_Address = "",
            Temporary_City_id = "",
            Temporary_City = "",
            Temporary_State_id = "",
            Temporary_State = "",
            Temporary_Zip_Code = "",
            User_Type = "",
            Status_flag = "",
            Post_date = "",
            cc_paymentID = "",
            cc_profileID = "",
            sms_versification = "",
            cc_firstName = "",
            cc_lastName = "",
            billing_address = "",
            billing_zip_code = "",
            billing_state_id = "",
            billing_state = "",
            billing_city_id = "",
            billing_city = "",
            card_name = "",
            card_number = "",
            expiration_month = "",
            expiration_year = "",
            cvc = "",
            name_On_Card = "";
}
