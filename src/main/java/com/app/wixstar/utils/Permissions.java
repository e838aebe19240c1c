package com.app.wixstar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Static helpers for runtime permissions.
 */
public class Permissions {

    /**
     * True when fine location is granted; coarse alone is not enough.
     */
    public static boolean isLocationPermissionAllowed(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the system permission dialog; the answer reaches the activity's
     * onRequestPermissionsResult with the same request code.
     */
    public static void showPermissionsDialogForActivity(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
