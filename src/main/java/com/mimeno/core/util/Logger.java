/*
 * Wraps android.util.Log behind one static switch. Every level method checks the flag, then fills
 * the format and logs under the given tag. The long names (debug, info, warn, error) forward to
 * the short ones, and all the tag methods add the same prefix.
 */
package com.mimeno.core.util;

import android.util.Log;

/**
 * SDK log: off until SdkManager.init turns it on with its printLog flag. Messages are formats,
 * filled only when arguments are given.
 */
public class Logger {

    private static final String PREFIX = "MY_";

    /**
     * Starts false, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static String makeTag(String name) {
        // For example, makeTag("Net") gives "MY_Net".
        return PREFIX + name;
    }

    public static String tagFor(String name) {
        return makeTag(name);
    }

    public static String buildTag(String name) {
        return makeTag(name);
    }

    public static String createTag(String name) {
        return makeTag(name);
    }

    public static void d(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.d(tag, format(fmt, args));
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        d(tag, fmt, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.i(tag, format(fmt, args));
        }
    }

    public static void info(String tag, String fmt, Object... args) {
        i(tag, fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.w(tag, format(fmt, args));
        }
    }

    public static void warn(String tag, String fmt, Object... args) {
        w(tag, fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.e(tag, format(fmt, args));
        }
    }

    public static void error(String tag, String fmt, Object... args) {
        e(tag, fmt, args);
    }

    private static String format(String fmt, Object... args) {
        // With no arguments the text is logged as it is, so a literal % in a plain message cannot
        // throw. A null format logs as "null".
        if (fmt == null || args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            // A format that does not match its arguments throws an IllegalFormatException. The
            // unfilled format is logged instead, so a bad message never crashes the caller.
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }
}
