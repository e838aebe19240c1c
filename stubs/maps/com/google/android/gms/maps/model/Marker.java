/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps). No build of it for the
 * support library is served here, so this type is compiled with the app in its place. It is
 * written from the calls of the app and of its DirectionsRequest alone, and draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map; made by GoogleMap.addMarker, which passes the map's marker list so that
 * remove() takes it off again.
 */
public class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> onMap;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
