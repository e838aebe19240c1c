/*
 * Declares a click callback that gets the clicked view and its position.
 */
package com.app.wixstar.listeners;

import android.view.View;

public interface HomeItemClickListener {
    void onHomeItemClick(View view, int position);
}
