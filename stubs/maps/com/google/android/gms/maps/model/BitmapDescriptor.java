/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps). No build of it for the
 * support library is served here, so this type is compiled with the app in its place. It is
 * written from the calls of the app and of its DirectionsRequest alone, and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
