/*
 * Stand-in for the Facebook Android SDK (com.facebook.AccessToken). The real SDK is not served for
 * the support library this app is built on, so this class is compiled with the app in its place.
 * It is written from the app's calls alone.
 */
package com.facebook;

/**
 * The token of a completed login; it names the Facebook user the login was for.
 */
public class AccessToken {
    final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }
}
