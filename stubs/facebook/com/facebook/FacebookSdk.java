/*
 * Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk). The real SDK is not served
 * for the support library this app is built on, so this class is compiled with the app in its
 * place. It is written from the app's calls alone.
 */
package com.facebook;

import android.content.Context;

/**
 * SDK start-up. The stand-in needs no set-up, so this does nothing.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
