/*
 * Stand-in for the Facebook Android SDK (com.facebook.GraphRequest). The real SDK is not served
 * for the support library this app is built on, so this class is compiled with the app in its
 * place. It is written from the app's calls alone.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A "me" profile request. The stand-in answers from the system properties facebook.first_name,
 * facebook.last_name, facebook.email and facebook.gender (only when set); the id is the logged-in
 * user's. The answer reaches the callback on the main thread.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The requested fields are not looked at: the stand-in always answers every field it has.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject profile = new JSONObject();
                try {
                    profile.put("id", accessToken.userId);
                    profile.put("first_name", System.getProperty("facebook.first_name", ""));
                    profile.put("last_name", System.getProperty("facebook.last_name", ""));
                    profile.put("email", System.getProperty("facebook.email", ""));
                    if (System.getProperty("facebook.gender") != null) {
                        profile.put("gender", System.getProperty("facebook.gender"));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }

    /**
     * Receives the profile of a "me" request.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
