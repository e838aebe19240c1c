package com.app.wixstar.models;

/**
 * Request that checks the SMS code sent to the registered user.
 */
public class VerifyCodeModel {
    public String user = "",
            sms_code = "",
            operation = "VerifyCode",
            time_token = "";
}
