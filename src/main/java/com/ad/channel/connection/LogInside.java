/*
 * Thin wrappers that pass a tag and a message unchanged to the matching android.util.Log level
 * method.
 */
package com.ad.channel.connection;

import android.util.Log;

public class LogInside {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
