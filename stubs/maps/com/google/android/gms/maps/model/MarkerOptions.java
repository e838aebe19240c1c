/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps). No build of it for the
 * support library is served here, so this type is compiled with the app in its place. It is
 * written from the calls of the app and of its DirectionsRequest alone, and draws nothing.
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker should show: its position and title.
 */
public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
