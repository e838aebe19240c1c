package com.app.wixstar.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.utils.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Geocodes an address with the geocoding web API (Constants.MAPS_URL + "geocode/json") and hands
 * the reply text ({"results":[{"geometry":{"location":{"lat":..,"lng":..}}}]}) to the callback on
 * the main thread, or null when the request fails.
 */
public class ConvertToLatLang extends AsyncTask<Void, Void, String> {
    private final String address;
    private final JsonData callback;

    public ConvertToLatLang(String address, JsonData callback) {
        this.address = address;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URL url = new URL(Constants.MAPS_URL + "geocode/json?address=" + URLEncoder.encode(address, "UTF-8"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            return NetworkRequest.readReply(con);
        } catch (IOException e) {
            Log.e("ConvertToLatLang", "geocoding failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        callback.getJsonData(data);
    }
}
