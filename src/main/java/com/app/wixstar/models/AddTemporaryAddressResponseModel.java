/*
 * Holds a reply's status, result and cat_id strings, empty by default.
 */
package com.app.wixstar.models;

public class AddTemporaryAddressResponseModel {
    public String status = "",
            result = "",
            cat_id = "";
}
