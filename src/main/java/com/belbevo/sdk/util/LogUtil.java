/*
 * Wraps android.util.Log so that every level checks one static switch, logEnabled, before it
 * writes. The switch starts off, so nothing is logged before init runs, and init sets it from the
 * app's debuggable flag. Overloads that take arguments format the message first. debug and warn
 * are other names for d and w.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志工具: logs only while enabled, which init turns on for a debuggable app.
 */
public class LogUtil {

    private static final String TAG_PREFIX = "BelbeVo_";

    /**
     * makeLogTag keeps the prefix and the class name together within this many characters.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private static boolean logEnabled = false;

    public static String makeLogTag(String name) {
        // Keeps the part after the last dot, or the whole name when there is no dot, and cuts it
        // to the 15 characters left after the prefix: "com.x.VeryLongClassNameHere" gives
        // "BelbeVo_VeryLongClassNa".
        String simple = name.substring(name.lastIndexOf('.') + 1);
        int room = MAX_TAG_LENGTH - TAG_PREFIX.length();
        return TAG_PREFIX + (simple.length() > room ? simple.substring(0, room) : simple);
    }

    public static void init(Context context) {
        // A null context or a non-debuggable app turns logging off, and a later call can switch it
        // either way.
        logEnabled = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    private static String format(String msg, Object... args) {
        try {
            // Without arguments the message is used as it is, so a literal "%" needs no escaping.
            // A bad pattern or mismatched arguments also fall back to the raw message.
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void v(String tag, String msg) {
        if (logEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        // A call with only tag and message picks the two-argument overload, so formatting happens
        // only when arguments are passed. It still happens while logging is off.
        v(tag, format(msg, args));
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        i(tag, format(msg, args));
    }

    public static void w(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        // A Throwable as the only extra argument picks the Throwable overload below instead of
        // being formatted into the message.
        w(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }
}
