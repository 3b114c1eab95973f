/*
 * Reads one manifest meta-data value per call and converts it to a string, boolean or int with a
 * default.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's switches, read from the {@code <meta-data>} entries of the app's manifest.
 */
public class PrefsUtils {

    /**
     * Every failure becomes null: no context, no meta-data bundle, or a package lookup error. The
     * typed getters then turn that null into their default.
     */
    private static Object getValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(Context context, String key) {
        Object value = getValue(context, key);
        // The system may store a meta-data value as a number or a boolean, and String.valueOf
        // turns any of them into text.
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object value = getValue(context, key);
        // Any value other than a case-insensitive "true" is false, so a misspelt value gives
        // false, not defValue.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(Context context, String key, int defValue) {
        Object value = getValue(context, key);
        try {
            // A value like "12.5" fails parseInt, and defValue is returned.
            return value == null ? defValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
