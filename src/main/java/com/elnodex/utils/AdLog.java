/*
 * Wraps android.util.Log so that every level, plain or String.format based, prints only while
 * debugEnabled is true, since DEBUG is a constant true and adds no gate of its own. Logging starts
 * off, and only initDebug can switch it on, after checking write-storage permission and a flag
 * file under the storage root. restrictDebug can afterwards only switch it off. buildTag and its
 * two helpers derive prefixed tags held under a 23-character cap.
 */
package com.elnodex.utils;

import android.content.Context;
import android.util.Log;

import com.elnodex.utils.permission.PermissionHelper;

import java.io.File;

/**
 * 日志打印工具,根据是否debug正式版本还是开发版本打印不同的log
 */
public class AdLog {

    /**
     * Holds the bare simple name "AdLog", without the prefix that buildTag adds.
     */
    public static final String TAG = AdLog.class.getSimpleName();

    private static final String TAG_PREFIX = "ElnoDex_";

    private static final int TAG_PREFIX_LENGTH = TAG_PREFIX.length();

    /**
     * Matches the 23-character tag limit that Log.isLoggable enforced on Android releases before
     * API 24.
     */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Check if debug is true or false, is false will don't show log
     */
    private static final boolean DEBUG = true;

    /**
     * Starts false, so nothing prints until initDebug runs and finds the flag file.
     */
    private static boolean debugEnabled = false;

    /**
     * The prefix is 8 characters, so names of up to 15 characters pass whole: "MainActivity" gives
     * "ElnoDex_MainActivity". A 20-character name is cut to its first 14 characters, giving a
     * 22-character tag. A null name throws NullPointerException.
     */
    public static String buildTag(String classSimpleName) {
        if (classSimpleName.length() > (MAX_TAG_LENGTH - TAG_PREFIX_LENGTH)) {
            return (TAG_PREFIX + classSimpleName.substring(0, MAX_TAG_LENGTH - TAG_PREFIX_LENGTH - 1));
        } else {
            return TAG_PREFIX + classSimpleName;
        }
    }

    public static String getClassTagName(final Class clazz) {
        return buildTag(clazz.getSimpleName());
    }

    public static String getPrefixedClassTag(final Class clazz) {
        // buildTag already adds the prefix, so the result starts with "ElnoDex_ElnoDex_".
        return TAG_PREFIX + getClassTagName(clazz);
    }


    public static void v(String tag, String msg) {
        if (DEBUG && debugEnabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * Formatting happens inside the gate, so disabled logging skips the String.format cost, and a
     * bad format string only throws while logging is enabled.
     */
    public static void verboseFormat(String tag, String fmt, Object... args) {
        if (DEBUG && debugEnabled) {
            Log.v(tag, String.format(fmt, args));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG && debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugFormat(String tag, String fmt, Object... args) {
        if (DEBUG && debugEnabled) {
            Log.d(tag, String.format(fmt, args));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG && debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void infoFormat(String tag, String fmt, Object... args) {
        if (DEBUG && debugEnabled) {
            Log.i(tag, String.format(fmt, args));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG && debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void warnFormat(String tag, String fmt, Object... args) {
        if (DEBUG && debugEnabled) {
            Log.w(tag, String.format(fmt, args));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (DEBUG && debugEnabled) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG && debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Overload choice: e(tag, msg, throwable) binds to the Throwable overload because Java tries
     * varargs methods last, and two plain strings bind to e(tag, msg). Only extra non-Throwable
     * arguments reach this format variant.
     */
    public static void e(String tag, String fmt, Object... args) {
        if (DEBUG && debugEnabled) {
            Log.e(tag, String.format(fmt, args));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (DEBUG && debugEnabled) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * These named aliases delegate to the short methods and share their gate.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warnWithCause(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void errorFormat(String tag, String fmt, Object... args) {
        e(tag, fmt, args);
    }

    /**
     * Set whether logs are printed
     */
    private static void setDebugEnabled(boolean debugger) {
        debugEnabled = debugger;
    }

    /**
     * Use this interface to restrict debug models
     *
     * @param enable flag to restrict debug models
     */
    public static void restrictDebug(boolean enable) {
        // The AND can only clear the flag: true with false gives false, and false stays false
        // whatever is passed. Only a new initDebug call can turn logging back on.
        debugEnabled = (debugEnabled && enable);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Needs a Context and must run before anything logs. Calling it again re-evaluates permission
     * and the flag file, which can undo an earlier restrictDebug.
     */
    public static void initDebug(Context ctx) {
        if (PermissionHelper.hasWriteStoragePermission(ctx)) {
            setDebugEnabled(hasDebugFlagFile(ctx));
        } else {
            setDebugEnabled(false);
        }
    }

    /**
     * Debug logging is enabled when the first file in the log directory,
     * without its 4-character extension, hashes to the expected value.
     */
    private static boolean hasDebugFlagFile(Context ctx) {
        // Resolved as a child of StorageUtils.getStorageRoot(ctx), not as an absolute path.
        final String LogFilesDir = "/ewansupersdkv200/Log/";
        File writeFlagFile = new File(StorageUtils.getStorageRoot(ctx), LogFilesDir);
        if (!writeFlagFile.exists() || !writeFlagFile.isDirectory()) {
            return false;
        } else {
            // listFiles returns null on an I/O error. Only the first entry is tested, and
            // File.listFiles guarantees no order, so with several files the one checked is not
            // fixed.
            File[] files = writeFlagFile.listFiles();
            if (files == null || files.length <= 0) {
                return false;
            } else {
                try {
                    // Drops the last four characters of the name, then hashes the rest with
                    // HashUtils.md5. A name shorter than four characters throws
                    // StringIndexOutOfBoundsException, which the catch turns into false.
                    String auth = HashUtils.md5(files[0].getName().substring(0, files[0].getName().length() - 4));
                    boolean ret = auth.equals("490fadf94938a334b6823235fefb5d6c");
                    return ret;
                } catch (Exception ex) {
                    return false;
                }
            }
        }
    }
}
