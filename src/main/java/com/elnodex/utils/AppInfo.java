/*
 * Reads facts about the host app and its process from the package and activity managers, and can
 * end the process.
 */
package com.elnodex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

/**
 * 应用信息工具类
 */
public class AppInfo {

    public static String getAppName(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        return String.valueOf(ctx.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isMainThread() {
        // Compares loopers, so a background thread that has its own looper still counts as not the
        // main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 结束应用进程
     */
    public static void exitApp(Context ctx) {
        // The context argument is not used; the current process is killed by its own pid, and
        // System.exit is called after that.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // An empty string is returned when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // Returns 0 when the package info cannot be read; this reads the int versionCode field.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Scans the running processes for the current pid; it returns an empty string when the manager
     * or the list is unavailable, or when no entry matches.
     */
    public static String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            // Flag 0 asks for basic package info only; any failure, such as an unknown package
            // name, becomes null.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
