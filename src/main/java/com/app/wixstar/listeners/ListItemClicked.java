/*
 * Callbacks for a row click by position and for adding a stylist to favourites.
 */
package com.app.wixstar.listeners;

public interface ListItemClicked {
    void mOnItemClick(int position);

    void addToFavourite(String stylistid, String stylistName);
}
