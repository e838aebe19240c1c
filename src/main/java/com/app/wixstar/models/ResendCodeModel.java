package com.app.wixstar.models;

/**
 * Request that sends a new SMS code to the given phone number.
 */
public class ResendCodeModel {
    public String user_id = "",
            phone = "",
            operation = "ResendCode",
            time_token = "";
}
