/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid). The real library is not
 * served for the support library this app is built on, so this class is compiled with the app in
 * its place. It is written from the app's calls alone.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The device's push token, which the app sends as device_id. The stand-in makes one random token
 * per process and keeps it.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
