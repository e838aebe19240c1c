/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps). No build of it for the
 * support library is served here, so this type is compiled with the app in its place. It is
 * written from the calls of the app and of its DirectionsRequest alone, and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Where to move the camera: a target, and a zoom level when one is given (NaN keeps the current).
 */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
