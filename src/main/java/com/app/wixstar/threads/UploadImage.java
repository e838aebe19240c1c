/*
 * Writes a multipart/form-data POST by hand on a background thread: a boundary built from the
 * current time, one part header with the file name and guessed type, the file's bytes copied in 8
 * KB chunks, then the closing boundary. The reply is read only after an HTTP 200 and kept only
 * when non-empty. Every other outcome, including exceptions, is turned into the same failure JSON
 * shape.
 */
package com.app.wixstar.threads;

import android.os.AsyncTask;
import android.util.Log;

import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Uploads one image file to the backend's upload address (Constants.API_URL + "upload") as a
 * multipart form with the file in the part "image". The reply text reaches the callback on the
 * main thread; on any failure the callback gets {"status":"failed","message":"..."}, never null.
 */
public class UploadImage extends AsyncTask<Void, Void, String> {
    private final JsonData callback;
    private final String path;

    public UploadImage(JsonData callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    public void requestToGetData() {
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            File file = new File(path);
            // The boundary must not appear in the file bytes; adding the current milliseconds
            // makes it differ from one upload to the next.
            String boundary = "----wixstar" + System.currentTimeMillis();
            // The type is guessed from the file name's extension alone. An unknown extension gives
            // null, which is why the fallback follows.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) {
                type = "application/octet-stream";
            }

            HttpURLConnection con = (HttpURLConnection) new URL(Constants.API_URL + "upload").openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = con.getOutputStream();
            // A blank line (CRLF CRLF) ends the part headers before the raw bytes. The file name
            // is inserted as it stands.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The leading CRLF ends the file part, and the trailing two dashes mark this as the
            // last boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            // The status is checked before reading because getInputStream throws on 4xx and 5xx
            // replies. A 500, for example, yields the message "HTTP 500".
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return failed("HTTP " + code);
            }
            String reply = NetworkRequest.readReply(con);
            return reply.length() > 0 ? reply : failed("empty reply");
        } catch (Exception e) {
            Log.e("UploadImage", "upload failed: " + e);
            // Some exceptions carry no message, so toString keeps the message field non-null.
            return failed(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    @Override
    protected void onPostExecute(String data) {
        callback.getJsonData(data);
    }

    private static String failed(String message) {
        // JSONObject.quote escapes quotes and backslashes, so the message cannot break the JSON.
        return "{\"status\":\"failed\",\"message\":" + JSONObject.quote(message) + "}";
    }
}
