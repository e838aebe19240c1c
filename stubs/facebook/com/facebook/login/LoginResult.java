/*
 * Stand-in for the Facebook Android SDK (com.facebook.login.LoginResult). The real SDK is not
 * served for the support library this app is built on, so this class is compiled with the app in
 * its place. It is written from the app's calls alone.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful login.
 */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
