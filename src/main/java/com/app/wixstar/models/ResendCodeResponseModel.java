package com.app.wixstar.models;

/**
 * Reply to ResendCode.
 */
public class ResendCodeResponseModel {
    public String status = "";
}
