/*
 * Shows a progress layout in a dialog with the app theme, no title bar and a transparent window
 * background, so only the layout's own drawing is visible.
 */
package com.app.wixstar.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.wixstar.R;

public class WixstarProgressDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout mDefaultAlertDialog;
    public WixstarProgressDialog(Context context) {
        super(context, R.style.WixstarTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progressdialog);
        // Neither the back key nor a touch outside cancels it, so the code that shows it has to
        // call dismiss.
        setCancelable(false);
        initializeFields();
    }

    private void initializeFields() {
        mDefaultAlertDialog = (RelativeLayout) findViewById(R.id.DefaultAlertDialog);
        mDefaultAlertDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
