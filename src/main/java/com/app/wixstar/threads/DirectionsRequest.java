package com.app.wixstar.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.utils.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a route from the directions web API (Constants.MAPS_URL + "directions/json"), draws it
 * on the map as one line through the legs' and steps' points in place of the line drawn before,
 * and then hands the reply text to the callback on the main thread; the callback is also called,
 * with null, when the request fails.
 */
public class DirectionsRequest extends AsyncTask<Void, Void, String> {
    private final JsonData callback;
    private final LatLng origin;
    private final LatLng destination;
    private final GoogleMap map;
    /** The route drawn last; each poll makes a new request, and the new line replaces it. */
    private static Polyline route;

    /**
     * The context is not needed by this request.
     */
    public DirectionsRequest(JsonData callback, LatLng origin, LatLng destination, Context context, GoogleMap map) {
        this.callback = callback;
        this.origin = origin;
        this.destination = destination;
        this.map = map;
    }

    public void requestToGetDirection() {
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URL url = new URL(Constants.MAPS_URL + "directions/json?origin=" + origin.latitude + "," + origin.longitude
                    + "&destination=" + destination.latitude + "," + destination.longitude);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            return NetworkRequest.readReply(con);
        } catch (IOException e) {
            Log.e("DirectionsRequest", "directions failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        if (data != null && map != null) {
            try {
                List<LatLng> points = new ArrayList<>();
                JSONArray routes = new JSONObject(data).getJSONArray("routes");
                if (routes.length() > 0) {
                    JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
                    for (int i = 0; i < legs.length(); i++) {
                        JSONObject leg = legs.getJSONObject(i);
                        points.add(toLatLng(leg.getJSONObject("start_location")));
                        JSONArray steps = leg.optJSONArray("steps");
                        if (steps != null) {
                            for (int j = 0; j < steps.length(); j++) {
                                points.add(toLatLng(steps.getJSONObject(j).getJSONObject("end_location")));
                            }
                        }
                        if (steps == null || steps.length() == 0) {
                            points.add(toLatLng(leg.getJSONObject("end_location")));
                        }
                    }
                }
                if (points.size() > 1) {
                    if (route != null) route.remove();
                    route = map.addPolyline(new PolylineOptions().add(points.toArray(new LatLng[0])));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.getJsonData(data);
    }

    private static LatLng toLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }
}
