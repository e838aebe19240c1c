package com.app.wixstar.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.wixstar.Wixstar;
import com.app.wixstar.models.GetUserResponseModel;

/**
 * Wraps the app's SharedPreferences file. The signed-in user and the user just registered are
 * stored as JSON made with Wixstar.gson; the flags and the "payment" key are plain entries.
 */
public class MySharedPreference {
    private static final String PREFERENCE_NAME = "WixstarPreference";
    private static final String USER_MODEL = "userModel";
    private static final String REGISTER_USER_MODEL = "registerUserModel";
    private static final String USER_LOGGED_IN = "userLoggedIn";
    private static final String MOBILE_NUMBER_VERIFIED = "mobileNumberVerified";

    private SharedPreferences sharedPreferences;

    /**
     * Any Context works; the application context is used so an Activity is not kept.
     */
    public MySharedPreference(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sharedPreferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: before any sign-in, or when the stored text does not parse, a blank model with
     * "" fields (Nid included) is returned.
     */
    public GetUserResponseModel getUserModel() {
        return readModel(USER_MODEL);
    }

    public void setUserModel(String json) {
        sharedPreferences.edit().putString(USER_MODEL, json).apply();
    }

    /**
     * The user that registration just created; never null, like getUserModel.
     */
    public GetUserResponseModel getRegisterUserModel() {
        return readModel(REGISTER_USER_MODEL);
    }

    public void setRegisterUserModel(String json) {
        sharedPreferences.edit().putString(REGISTER_USER_MODEL, json).apply();
    }

    public boolean getUserLoggedIn() {
        return sharedPreferences.getBoolean(USER_LOGGED_IN, false);
    }

    public void setUserLoggedIn() {
        sharedPreferences.edit().putBoolean(USER_LOGGED_IN, true).apply();
    }

    public boolean getMobileNumberVerified() {
        return sharedPreferences.getBoolean(MOBILE_NUMBER_VERIFIED, false);
    }

    public void setMobileNumberVerified() {
        sharedPreferences.edit().putBoolean(MOBILE_NUMBER_VERIFIED, true).apply();
    }

    /**
     * Returns "" when the key was never set.
     */
    public String getStringByKey(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void removeKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Clears every entry; written at once, because the caller ends the process right after.
     */
    public void logout() {
        sharedPreferences.edit().clear().commit();
    }

    private GetUserResponseModel readModel(String key) {
        GetUserResponseModel model = null;
        String json = sharedPreferences.getString(key, null);
        if (json != null) {
            try {
                model = Wixstar.gson.fromJson(json, GetUserResponseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gson keeps the "" defaults for absent keys, but a JSON null may still set a field to
        // null, so Nid is checked as well.
        if (model == null) {
            model = new GetUserResponseModel();
        }
        if (model.Nid == null) {
            model.Nid = "";
        }
        return model;
    }
}
