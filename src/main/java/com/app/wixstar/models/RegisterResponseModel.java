package com.app.wixstar.models;

/**
 * Reply to Register; returns the new user_id on success and a message on failure.
 */
public class RegisterResponseModel {
    public String status = "",
            message = "",
            user_id = "";
}
