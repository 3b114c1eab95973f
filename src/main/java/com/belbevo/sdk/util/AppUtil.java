/*
 * Static helpers for process exit, minor checks, package queries, and browser, launch and
 * APK-install intents. isMinor reads the user data held by DataManager, so it reflects whatever
 * that manager has loaded. The package queries share getPackageInfo, which turns any lookup
 * failure into null, so callers test for absence instead of catching exceptions.
 */
package com.belbevo.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.provider.BelbeVoFileProvider;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * App and process helpers.
 */
public class AppUtil {

    /**
     * True only on the thread running the main looper; a background thread without a looper gets
     * null here and returns false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Ends the process.
     */
    public static void exitApp(Context context) {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void exitProcess(Context context) {
        exitApp(context);
    }

    public static void forceExit(Context context) {
        exitApp(context);
    }

    /**
     * Finishes the activity first, then ends the process; a null activity goes straight to the
     * exit.
     */
    public static void exitGame(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        exitApp(activity);
    }

    /**
     * Under 18 by the saved birthday (its first eight digits, yyyyMMdd); without a birthday, a
     * user whose play time is limited (age limit 2 or 3) counts as a minor.
     */
    public static boolean isMinor(Context context) {
        UserData userData = DataManager.getInstance().getUserData(context);
        // Non-digits are stripped so separators are accepted, e.g. 2008-03-15 becomes 20080315.
        String digits = StringUtils.nullToEmpty(userData.getBirthday()).replaceAll("\\D", "");
        // Fewer than eight digits means no usable birthday; then only age limit 2 or 3 marks a
        // minor.
        if (digits.length() < 8) {
            return userData.getAgeLimit() == 2 || userData.getAgeLimit() == 3;
        }
        Calendar adult = Calendar.getInstance();
        // Builds the 18th birthday from yyyyMMdd: year yyyy+18, month MM-1 because Calendar months
        // count from zero (03 becomes index 2), and day dd, keeping the current time of day.
        adult.set(Integer.parseInt(digits.substring(0, 4)) + 18,
                Integer.parseInt(digits.substring(4, 6)) - 1, Integer.parseInt(digits.substring(6, 8)));
        // Still a minor while that birthday lies ahead; on the day itself its time is taken
        // slightly earlier than the second Calendar, so it is not after now and the user counts as
        // adult.
        return adult.after(Calendar.getInstance());
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // Any failure, including a package that is not installed, becomes null.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // An empty string rather than null when the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Zero when the package info could not be read.
        return info == null ? 0L : info.versionCode;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // With no matching activity, starting the intent would throw ActivityNotFoundException, so
        // callers check this first.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Hands the download URL to the browser.
     */
    public static void download(Activity activity, String url) {
        openInSystemBrowser(activity, url);
    }

    public static void openInSystemBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A URL that no app can open is ignored without any message.
        if (canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Class name of the activity on top of this app's task, "" when unknown.
     */
    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single top task is requested; any failure along the way falls through to
            // the empty string.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? BelbeVoFileProvider.getFileUri(context, apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        // An empty name is treated as not installed without any lookup.
        return !StringUtils.isEmpty(packageName) && getPackageInfo(activity, packageName) != null;
    }

    public static boolean isAccountSaved(Activity activity, String packageName) {
        return isAppInstalled(activity, packageName);
    }

    public static void launchApp(Activity activity, String packageName) {
        // Null when the package is absent or has no launcher activity; then nothing is started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void useSavedAccount(Activity activity, String packageName) {
        launchApp(activity, packageName);
    }
}
