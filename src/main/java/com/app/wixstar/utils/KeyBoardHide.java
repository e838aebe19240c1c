package com.app.wixstar.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anything outside a text field.
 */
public class KeyBoardHide {
    private Activity activity;

    public KeyBoardHide(Activity activity) {
        this.activity = activity;
    }

    /**
     * Walks the tree under view and gives every view that is not an EditText a touch listener
     * that hides the keyboard; the listener returns false, so taps still reach the view.
     */
    public void hideKeyBoardOnTouch(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyBoard();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideKeyBoardOnTouch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void hideKeyBoard() {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
