/*
 * Each getter reads the application meta-data Bundle from the package manager again, so nothing is
 * cached; a null context, unknown package or absent Bundle gives the caller's default.
 */
package com.selviza.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data; a null context or a missing key gives the default.
 */
public class MetaDataUtils {

    private static Bundle metaData(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        // Any stored type becomes text, so a number set in the manifest returns in its string
        // form; only an absent key gives null.
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(Context context, String key, int def) {
        Bundle data = metaData(context);
        // Bundle.getInt also returns def when the key holds another type, such as a string.
        return data == null ? def : data.getInt(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        Bundle data = metaData(context);
        return data == null ? def : data.getBoolean(key, def);
    }
}
