package com.app.wixstar.models;

/**
 * Reply to VerifyCode; both fields are logged, so they default to "".
 */
public class VerifyCodeResponseModel {
    public String status = "",
            message = "";
}
