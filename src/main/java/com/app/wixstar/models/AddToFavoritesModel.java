/*
 * Favourite-stylist request fields; operation is preset to AddFavouriteStylist, every other field
 * starts empty.
 */
package com.app.wixstar.models;

public class AddToFavoritesModel {
    public String user_id = "",
            user_name = "",
            stylist_id = "",
            stylist_name = "",
            status_flag = "",
            operation = "AddFavouriteStylist",
            time_token = "";
}
