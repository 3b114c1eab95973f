/*
 * Static access to the reporting SDK's private preferences file through SdkContext's context, so
 * SdkContext.init must run first.
 */
package com.ew.rpt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.rpt.report.AppConstants;
import com.ew.rpt.report.SdkContext;

/**
 * The reporting SDK's preferences ("core_data") of the context it was started with.
 */
public class PrefUtil {

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Integers keep their type. Every other value is stored as its String.valueOf text, so a
        // Long or a Boolean comes back as a string.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences prefs = prefs();
        if (def instanceof Integer) {
            // The type of the default picks the getter, so a key must be read with the same type
            // it was written with.
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) def));
        }
        return (T) prefs.getString(key, def == null ? null : String.valueOf(def));
    }

    private static SharedPreferences prefs() {
        return SdkContext.getContext().getSharedPreferences(AppConstants.PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
    }
}
