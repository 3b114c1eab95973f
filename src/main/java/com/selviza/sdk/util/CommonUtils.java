/*
 * apply() updates the in-memory preferences at once and writes the file in the background, so an
 * immediate read sees the value.
 */
package com.selviza.sdk.util;

import android.content.Context;

import com.selviza.sdk.internal.Constants;

public class CommonUtils {

    /**
     * Saves a value in the SDK's preferences (the file SpUtils reads).
     */
    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(Constants.PrefKeys.CORE_DATA_KEY, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
