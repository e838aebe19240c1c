/*
 * Holds the spinner row's TextView, looked up once from the row view so it can be reused.
 */
package com.app.wixstar.commonviewholder;

import android.view.View;
import android.widget.TextView;

import com.app.wixstar.R;

public class SpinnerViewHolder {
    public TextView mSpinnerItemName;

    public SpinnerViewHolder(View base) {
        this.mSpinnerItemName = (TextView) base.findViewById(R.id.spinnerItem);
    }
}
