/*
 * Stores the signed-in user's driver flag and id in a private preferences file named "collect".
 * Each getInstance call builds a new wrapper, but every wrapper reads and writes the same file
 * through the application context.
 */
package com.quanobex.collect.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's role and id. A sign-in (not part of this app's code) sets them.
 */
public class PreferencesManager {
    private static final String IS_DRIVER = "isDriver";
    private static final String USER_ID = "userId";
    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("collect", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    public boolean isDriver() {
        return preferences.getBoolean(IS_DRIVER, false);
    }

    public void setDriver(boolean driver) {
        // apply updates memory at once and writes the file in the background, so a read that
        // follows already sees the new value.
        preferences.edit().putBoolean(IS_DRIVER, driver).apply();
    }

    public String getUserID() {
        return preferences.getString(USER_ID, "");
    }

    public void setUserID(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }
}
