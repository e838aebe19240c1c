package com.app.wixstar.models;

/**
 * Request body of AddNewUser and EditAccountSettings; ids default to "0", status_flag and
 * user_type to "1", and the other fields to "".
 */
public class UserModel {
    public String user_id = "0",
            first_name = "",
            last_name = "",
            upload_picture = "",
            phone_field1 = "",
            phone_field2 = "",
            phone_field3 = "",
            email_address = "",
            password = "",
            address = "",
            city = "0",
            state = "0",
            zip_code = "",
            user_type = "1",
            fb_user_name = "",
            fb_id = "",
            device_id = "",
            status_flag = "1",
            operation = "",
            time_token = "";
}
