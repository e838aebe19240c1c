/*
 * Declares one no-argument callback asking its implementer to refresh its view.
 */
package com.app.wixstar.listeners;

public interface OnRefreshViewListner {
    void refreshView();
}
