/*
 * Thin facade that forwards every call, unchanged, to LogUtil, so channel code logs through one
 * entry point and LogUtil alone decides tags and whether output is enabled. It offers the usual
 * verbose to error levels, each with a plain form and a format-arguments form, and the warning and
 * error levels also accept a Throwable.
 */
package com.belbevo.sdk.channel;

import com.belbevo.sdk.util.LogUtil;

public class ChannelLogUtil {

    public static String makeLogTag(String str) {
        return LogUtil.makeLogTag(str);
    }

    public static boolean isLogEnabled() {
        return LogUtil.isLogEnabled();
    }

    public static void v(String tag, String msg) {
        LogUtil.v(tag, msg);
    }

    /**
     * Java tries the non-varargs overloads first, so a call with only a tag and a message goes to
     * the two-argument form; this one is used only when extra arguments follow.
     */
    public static void v(String tag, String msg, Object... args) {
        LogUtil.v(tag, msg, args);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        LogUtil.d(tag, msg, args);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        LogUtil.i(tag, msg, args);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void w(String tag, String msg, Object... args) {
        LogUtil.w(tag, msg, args);
    }

    /**
     * When the third argument is a Throwable, Java picks this fixed-arity overload over the
     * varargs one, so the exception reaches LogUtil as a Throwable and not as a format argument.
     */
    public static void w(String tag, String msg, Throwable tr) {
        LogUtil.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        LogUtil.e(tag, msg, args);
    }

    /**
     * The same overload rule applies here: a Throwable as the third argument selects this method
     * and not the varargs error form.
     */
    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }

}
