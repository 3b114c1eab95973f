/*
 * Stores strings and ints in one private SharedPreferences file named by PREFS_NAME. The file is
 * looked up through SdkGlobals.getContext() on every call, so each call depends on that context at
 * that moment. Writes use apply, which updates the in-memory values at once and saves them to disk
 * in the background.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbevo.sdk.core2.SdkGlobals;

/**
 * The SDK's one preferences file, reached through SdkGlobals.getContext().
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "belbevo_sdk";

    private static SharedPreferences prefs() {
        return SdkGlobals.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // An absent key reads as "", so a stored "" and a missing key look the same.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int get(String key, int defaultValue) {
        // SharedPreferences keeps each value's type, so reading a key stored by putString through
        // get throws ClassCastException.
        return prefs().getInt(key, defaultValue);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
