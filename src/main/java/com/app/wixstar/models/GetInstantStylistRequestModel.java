/*
 * Stylist search request; instant and is_selected default to "1", paging asks for 10 from offset
 * 0, operation is GetSearchStylistWithFav, and other filters and client_time start empty.
 */
package com.app.wixstar.models;

public class GetInstantStylistRequestModel {
    public String user_id = "",
            field_services = "",
            field_cities = "",
            stylist_name = "",
            field_sub_category = "",
            stylist_id = "",
            category = "",
            items_per_page = "10",
            offset = "0",
            instant="1",
            is_selected="1",
            operation = "GetSearchStylistWithFav",
            client_time="",
            time_token = "";
}
