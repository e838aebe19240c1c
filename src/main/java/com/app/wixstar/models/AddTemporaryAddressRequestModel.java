/*
 * Temporary-address request fields, with operation preset to AddTempAddress and all others empty.
 */
package com.app.wixstar.models;

public class AddTemporaryAddressRequestModel {
    public String user_id = "",
            temporary_address = "",
            temporary_city = "",
            temporary_state = "",
            temporary_zip_code = "",
            operation = "AddTempAddress",
            time_token = "";
}
