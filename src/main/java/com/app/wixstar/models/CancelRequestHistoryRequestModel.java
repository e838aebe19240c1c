/*
 * Cancel-and-request history query fields, asking for pages of 10 from offset 0 unless changed.
 */
package com.app.wixstar.models;

public class CancelRequestHistoryRequestModel {
    public String user_id = "",
            items_per_page = "10",
            offset = "0",
            operation = "GetCancelAndRequestHistory",
            time_token = "";
}
