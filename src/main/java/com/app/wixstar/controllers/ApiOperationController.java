/*
 * Runs one form-encoded POST per call on an AsyncTask. The parameter map is turned into key=value
 * pairs in the background, written as UTF-8, and the reply is read through
 * NetworkRequest.readReply. onPostExecute then passes a non-null reply to the callback on the main
 * thread.
 */
package com.app.wixstar.controllers;

import android.os.AsyncTask;
import android.util.Log;

import com.app.wixstar.threads.NetworkRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a set of parameters, form-encoded, to a URL and hands the reply text to the callback on
 * the main thread. A failed request calls nothing back.
 */
public class ApiOperationController {

    /**
     * Receives the reply text of a successful request.
     */
    public interface VolleyCallback {
        void onSuccessResponse(String result);
    }

    public void getPostResponseFromUrl(final Map<String, Object> params, final String url, final VolleyCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs follow the map's iteration order. For example, {a="1 2", b=5} is
                    // encoded as "a=1+2&b=5".
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        form.append('=');
                        // String.valueOf turns a null value into the text "null", which is then
                        // sent.
                        form.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    Log.i("send", "form:" + form);
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are in milliseconds: 15 s to connect and 30 s for each read.
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(30000);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    OutputStream out = con.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();

                    return NetworkRequest.readReply(con);
                } catch (IOException e) {
                    Log.e("ApiOperationController", "request failed: " + e);
                    // A null return marks the failure, and onPostExecute skips the callback
                    // because of it.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    callback.onSuccessResponse(result);
                }
            }
        }.execute();
    }
}
