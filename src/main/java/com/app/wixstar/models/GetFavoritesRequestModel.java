/*
 * Favourite-stylist query filtered by card owner, category, subcategory, service and instant;
 * operation is preset and the rest start empty.
 */
package com.app.wixstar.models;

public class GetFavoritesRequestModel {
    public String field_card_owner_target_id = "",
            field_category_id = "",
            sub_category_id = "",
            service_id = "",
    instant="",
            operation = "GetFavouriteStylist",
            time_token = "";
}
