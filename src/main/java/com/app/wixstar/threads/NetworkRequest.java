package com.app.wixstar.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one raw JSON request to the backend (Constants.API_URL) and hands the reply text to the
 * callback on the main thread, or null when the request fails.
 */
public class NetworkRequest extends AsyncTask<Void, Void, String> {
    private final String json;
    private final JsonData callback;

    public NetworkRequest(String json, JsonData callback) {
        this.json = json;
        this.callback = callback;
    }

    public void requestToGetData() {
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Log.i("send", "request to " + Constants.API_URL);
            HttpURLConnection con = (HttpURLConnection) new URL(Constants.API_URL).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = con.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            return readReply(con);
        } catch (IOException e) {
            Log.e("NetworkRequest", "request failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        callback.getJsonData(data);
    }

    /**
     * Reads the reply body of the connection, its lines joined without separator as Server does.
     */
    public static String readReply(HttpURLConnection con) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
