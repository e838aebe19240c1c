/*
 * Stylist search request with operation GetSearchStylist, is_selected "1" and pages of 10 from
 * offset 0, having no instant or client_time field.
 */
package com.app.wixstar.models;

public class GetScheduleStylistRequestModel {
    public String user_id = "",
            field_services = "",
            field_cities = "",
            stylist_name = "",
            field_sub_category = "",
            stylist_id = "",
            items_per_page = "10",
            offset = "0",
            operation = "GetSearchStylist",
            time_token = "",
            is_selected="1",
            category = "";
}
