/*
 * Holds status, result and user_id from account creation, empty by default.
 */
package com.app.wixstar.models;

public class CreateAccountResponseModel {
    public String status = "",
            result = "",
            user_id = "";
}
