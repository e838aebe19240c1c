/*
 * Stand-in for the Facebook Android SDK (com.facebook.GraphResponse). The real SDK is not served
 * for the support library this app is built on, so this class is compiled with the app in its
 * place. It is written from the app's calls alone.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a GraphRequest; the app only logs it.
 */
public class GraphResponse {
    private final JSONObject body;

    GraphResponse(JSONObject body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + body + "}";
    }
}
