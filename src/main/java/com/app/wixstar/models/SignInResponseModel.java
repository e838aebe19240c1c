package com.app.wixstar.models;

/**
 * Sign-in reply; on success it carries the user id and the three phone parts.
 */
public class SignInResponseModel {
    public String status = "",
            message = "",
            user_exists = "",
            user_id = "",
            phone_field1 = "",
            phone_field2 = "",
            phone_field3 = "";
}
