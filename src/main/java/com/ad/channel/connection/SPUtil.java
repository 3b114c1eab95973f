/*
 * Reads and writes string and long values in one private SharedPreferences file. Each call to
 * getInstance wraps the preferences of the application context, so no Activity is retained.
 */
package com.ad.channel.connection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：广告渠道的注册记录都存在同一个文件里
 */
public class SPUtil {
    private static final String PREFS_NAME = "ad_channel_connection";

    private final SharedPreferences prefs;

    private SPUtil(Context context) {
        // The application context is used so that a caller's Activity is never kept alive by this
        // object.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences object per file, so every instance sees the same values.
     */
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // following get sees the new value, but a disk failure is never reported to the caller.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is absent.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
