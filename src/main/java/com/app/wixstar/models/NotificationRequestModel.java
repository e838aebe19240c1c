package com.app.wixstar.models;

/**
 * Request that fetches the notifications of a user.
 */
public class NotificationRequestModel {
    public String user = "",
            operation = "GetNotifications",
            time_token = "";
}
