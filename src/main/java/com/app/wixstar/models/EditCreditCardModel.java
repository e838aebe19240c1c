/*
 * Fields sent to add or edit a credit card, with operation preset to TestApi_AddCreditCard,
 * country USA, a fixed profile description, "0" for billing location ids, status_flag "1" and
 * every other field empty.
 */
package com.app.wixstar.models;

public class EditCreditCardModel {
    public String user_id = "",
            card_name = "",
            billing_address = "",
            billing_city = "0",
            billing_state = "0",
            billing_zip_code = "0",
            card_number = "",
            expiration_month = "",
            expiration_year = "",
            cvc = "",
            status_flag = "1",
            operation = "TestApi_AddCreditCard",
            time_token = "",
            user_name = "",
            profileID = "",
            paymentID = "",
            customer_profile_email = "",
            set_setFirstName = "",
            set_setLastName = "",
            set_setCountry = "USA",
            set_setPhoneNumber = "",
            set_set_profileDescription = "DESCRIPTION";

}
