/*
 * Reads typed values from the app's manifest meta-data; every lookup reloads the bundle from the
 * package manager.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 下的 meta-data 配置
 */
public class PreferenceUtils {

    private static Bundle getMetaData(Context ctx) {
        try {
            Bundle data = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An empty bundle stands in for absent meta-data, so the getters never see null and
            // simply fall back to their defaults.
            return data == null ? new Bundle() : data;
        } catch (Exception e) {
            return new Bundle();
        }
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        Object value = getMetaData(ctx).get(key);
        // Any value type is read through its text, which is true only for "true" in any case, so a
        // number such as 1 reads as false.
        return value == null ? def : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * A numeric value (an app id) comes as a number and is returned as its text.
     */
    public static String getString(Context ctx, String key) {
        Object value = getMetaData(ctx).get(key);
        // Returns null for a missing key, unlike the other getters, which take a default.
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(Context ctx, String key, int def) {
        Object value = getMetaData(ctx).get(key);
        if (value == null) {
            return def;
        }
        try {
            // A value stored as a float, such as 1.5, has the text "1.5" and falls back to def.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
