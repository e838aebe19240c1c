/*
 * Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback). The real SDK is not
 * served for the support library this app is built on, so this type is compiled with the app in
 * its place. It is written from the app's calls alone.
 */
package com.facebook;

/**
 * Outcome of a Facebook operation such as a login.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
