/*
 * Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager). The real SDK is not
 * served for the support library this app is built on, so this class is compiled with the app in
 * its place. It is written from the app's calls alone.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Facebook login without Facebook. A login answers, on the main thread, the callback most recently
 * registered with a CallbackManager: with a success for the user named by the system property
 * facebook.id when facebook.email is set, otherwise with onCancel.
 */
public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String email = System.getProperty("facebook.email");
                if (email == null || email.isEmpty()) {
                    target.onCancel();
                } else {
                    target.onSuccess(new LoginResult(new AccessToken(System.getProperty("facebook.id", ""))));
                }
            }
        });
    }

    /**
     * The stand-in keeps no session, so there is nothing to end.
     */
    public void logOut() {
    }
}
