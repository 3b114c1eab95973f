/*
 * Every getter goes through getValue, which reads the app's whole meta-data bundle again on each
 * call. It reduces a null context, a missing bundle or a failed lookup to null. The typed getters
 * use a value of the matching type directly, convert anything else from its text, and fall back to
 * the default when nothing is found.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. Values written as numbers or booleans in the
 * manifest come back as those types, so each getter converts what it finds.
 */
public class MetaDataUtils {

    private static Object getValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The bundle is null when the manifest declares no meta-data at all.
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(Context context, String key) {
        Object value = getValue(context, key);
        // A number or boolean comes back as its text, so an integer 5 becomes "5".
        return value == null ? null : String.valueOf(value);
    }

    public static String getMetaString(Context context, String key) {
        return getString(context, key);
    }

    public static String getMetaStringWithDefault(Context context, String key, String defaultValue) {
        String value = getString(context, key);
        return value == null ? defaultValue : value;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A value that is not a Number is converted from its text by NumberUtils.stringToLong with
        // the same default.
        return value == null ? defaultValue : NumberUtils.stringToLong(String.valueOf(value), defaultValue);
    }

    public static long getMetaLong(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // The cast keeps the low 32 bits, so a value outside the int range wraps: 4294967297
        // becomes 1.
        return (int) getLong(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // The text is compared ignoring case, so "TRUE" gives true, while a number such as 1 gives
        // false.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
