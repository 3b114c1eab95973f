/*
 * Reads and writes the same private file as CommonUtils.saveString, always through
 * SdkHelper.getContext(), so every call needs that context to be non-null.
 */
package com.selviza.sdk.util;

import android.content.Context;

import com.selviza.sdk.internal.Constants;
import com.selviza.sdk.internal.SdkHelper;

/**
 * The SDK's preferences, through the context stored in SdkHelper.
 */
public class SpUtils {

    public static String getString(String key) {
        // An absent key reads as an empty string here rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return SdkHelper.getContext().getSharedPreferences(Constants.PrefKeys.CORE_DATA_KEY, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(String key, String value) {
        CommonUtils.saveString(SdkHelper.getContext(), key, value);
    }
}
