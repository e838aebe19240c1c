package com.app.wixstar.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Values shared across the app: the backend and Google web API addresses, and the format of the
 * last-sync date that SyncDataController stores.
 */
public class Constants {
    /** The backend API; the system property wixstar.api points it at another host. */
    public static final String API_URL = System.getProperty("wixstar.api", "http://backend.example/drupal/api_new/");
    /** The Google web API base for geocoding and directions; the property wixstar.maps overrides it. */
    public static final String MAPS_URL = System.getProperty("wixstar.maps", "https://maps.googleapis.com/maps/api/");
    public static final DateFormat YYYY_DD_MM = new SimpleDateFormat("yyyy-dd-MM", Locale.US);
}
