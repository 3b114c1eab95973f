package com.ew.rpt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log tags of the reporting SDK.
 */
public class LogUtil {

    private static final String PREFIX = "EwRpt-";

    public static String makeTag(String name) {
        return PREFIX + name;
    }

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Log.d(makeTag("Log"), "debuggable app: " + debuggable);
    }
}
