/*
 * User request fields with operation GetAllUser preset, while user_id and time_token start empty.
 */
package com.app.wixstar.models;

public class GetUserModel {
    public String user_id = "",
            operation = "GetAllUser",
            time_token = "";
}
