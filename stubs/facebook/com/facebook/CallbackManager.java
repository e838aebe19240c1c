/*
 * Stand-in for the Facebook Android SDK (com.facebook.CallbackManager). The real SDK is not served
 * for the support library this app is built on, so this type is compiled with the app in its
 * place. It is written from the app's calls alone.
 */
package com.facebook;

import android.content.Intent;

/**
 * The handle an activity registers its login callback with (LoginManager.registerCallback). The
 * stand-in login opens no Facebook activity, so no activity result is ever meant for it and
 * onActivityResult reports false.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Makes CallbackManagers.
     */
    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
