/*
 * Puts MRSDK- before every SDK tag and writes warnings always; debug output depends on
 * SdkConstants.ENABLE_DEBUG_LOG or on the host app's debuggable flag, which init() reads once.
 */
package com.selviza.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.selviza.sdk.core.SdkConstants;

/**
 * Log output of the SDK. Debug lines show only with SdkConstants.ENABLE_DEBUG_LOG or in a debuggable app.
 */
public class Logger {
    /**
     * Stays false until init() runs, so debug lines before it show only when ENABLE_DEBUG_LOG is
     * on.
     */
    private static boolean debuggable;

    public static String tag(String name) {
        return "MRSDK-" + name;
    }

    public static void init(Context context) {
        debuggable = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String msg) {
        if (SdkConstants.ENABLE_DEBUG_LOG || debuggable) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
