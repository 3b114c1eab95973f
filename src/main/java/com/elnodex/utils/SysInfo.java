/*
 * Reports the device's Android API level and release string and the app's target SDK. The boolean
 * checks test whether the device runs at least a given API level. Each short form such as isOreo
 * just calls its isAtLeast counterpart, so it is also true on every later release; for example,
 * isOreo is true on API 29.
 */
package com.elnodex.utils;

import android.content.Context;
import android.os.Build;

public class SysInfo {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A null context returns 0, which makes isTargetAtLeastM false.
     */
    public static int getTargetSdkVersion(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return ctx.getApplicationInfo().targetSdkVersion;
    }

    /**
     * This checks the app's declared target SDK, not the device's API level, unlike the other
     * checks.
     */
    public static boolean isTargetAtLeastM(Context ctx) {
        return SysInfo.getTargetSdkVersion(ctx) >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipop() {
        return isAtLeastLollipop();
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallow() {
        return isAtLeastMarshmallow();
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougat() {
        return isAtLeastNougat();
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreo() {
        return isAtLeastOreo();
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPie() {return isAtLeastPie();}

    public static boolean isAtLeastPie() {return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;}

    public static boolean isQ() {return isAtLeastQ();}

    public static boolean isAtLeastQ() {return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;}
}
