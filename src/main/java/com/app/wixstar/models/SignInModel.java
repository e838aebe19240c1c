package com.app.wixstar.models;

/**
 * Sign-in request; app_user_type is "1" for email sign-in and "2" for Facebook.
 */
public class SignInModel {
    public String email = "",
            password = "",
            device_id = "",
            device_type = "",
            app_user_type = "",
            operation = "SignIn",
            time_token = "";
}
