/*
 * Keeps the application context, given once through setContext, and a handler on the main thread.
 * Around them are static helpers for starting screens and for opening URLs, the dialer or the
 * clipboard. Others read flags from the cached init data and preferences, or record login state
 * through DataManager.
 */
package com.mimeno.core.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.LocalAccount;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.util.StringUtils;

/**
 * Holds the application context (given by BaseApp) and the main thread, with the small
 * Activity-level helpers of the SDK. {@code helper.ActivityHelper} and
 * {@code thread.ActivityHelper} are this class under their packages' names.
 */
public class ActivityHelper {

    /**
     * Stays null until setContext is called, so getContext returns null before then.
     */
    private static Context appContext;
    /**
     * The handler is bound to the main looper when the class loads, so posts from any thread run
     * on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once. From any other thread it is queued and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    /**
     * From a context that is not an Activity the screen opens in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startIntent(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static boolean isDarkStyle(Activity activity) {
        // Always false; the Activity is not read.
        return false;
    }

    public static boolean isCustomStyle(Activity activity) {
        return false;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed is an Activity method of API level 17 and later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static void openUrl(Activity activity, String url) {
        viewUrl(activity, url);
    }

    public static void downloadApk(Context context, String url) {
        viewUrl(context, url);
    }

    public static void installApk(Context context, String url) {
        viewUrl(context, url);
    }

    private static void viewUrl(Context context, String url) {
        try {
            // Failures are swallowed, such as no app that handles the URL or a null url, so the
            // caller is not told.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }

    public static void callPhone(Activity activity, String phone) {
        try {
            // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (Exception ignored) {
        }
    }

    public static void copyToClipboard(Activity activity, String text, String toast) {
        copyText(activity, text, toast);
    }

    public static void copyText(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip label is "text". The toast shows only when the clipboard service exists and
            // the toast text is not empty.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            if (!StringUtils.isEmpty(toast)) {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A gift list the user has not opened yet: its id differs from the one the gift page saved.
     */
    public static boolean hasNewGift(Context context) {
        InitData initData = DataManager.getInstance().getInitData(context);
        // Without init data or a list id there is nothing new to report.
        if (initData == null || StringUtils.isEmpty(initData.getPacketListId())) {
            return false;
        }
        String seen = PrefsHelper.getInstance(context).getString(SdkConstants.PrefKeys.APP_PACKET_LIST_ID_KEY);
        // For example, init id "8" against a saved "7" gives true; a saved "8" gives false;
        // nothing saved yet gives true.
        return !initData.getPacketListId().equals(seen);
    }

    public static String getSdkVersion(Activity activity) {
        // The Activity is not used. The result is the version name with "V" in front, e.g. "V"
        // plus "2.1" gives "V2.1".
        return "V" + SdkConstants.VersionInfo.SDK_VERSION_NAME;
    }

    public static String getSdkVersionName(Activity activity) {
        return getSdkVersion(activity);
    }

    public static String getSdkVersionText(Activity activity) {
        return getSdkVersion(activity);
    }

    public static boolean isTouristEnabled(Context context) {
        InitData initData = DataManager.getInstance().getInitData(context);
        // Only a touristSwitch of 1 enables tourists. Missing init data counts as disabled.
        return initData != null && initData.getTouristSwitch() == 1;
    }

    public static boolean supportsTourist(Context context) {
        return isTouristEnabled(context);
    }

    public static boolean hasTouristAccount(Context context) {
        // True whenever a local account is saved. hasTouristRestriction gives the same answer.
        return LocalAccount.getSavedAccount(context) != null;
    }

    public static boolean hasTouristRestriction(Context context) {
        return hasTouristAccount(context);
    }

    /**
     * The companion app's package, from the init data.
     */
    public static String getAppPackage(Activity activity) {
        InitData initData = DataManager.getInstance().getInitData(activity);
        return initData == null ? null : initData.getAppPackage();
    }

    public static void setVerifiedState(Activity activity, boolean verified) {
        // Stored as 1 for verified and 0 for not.
        PrefsHelper.getInstance(activity).putInt(SdkConstants.PrefKeys.TOURIST_VERIFIED_KEY, verified ? 1 : 0);
    }

    /**
     * Records that the tourist has logged in with an account of its own.
     */
    public static void notifyLogin(Activity activity, boolean accountLogin) {
        // The guest flag is the opposite of accountLogin, and saveCache stores it right away.
        DataManager.getInstance().getGlobalData(activity).setGuestLogin(!accountLogin);
        DataManager.getInstance().saveCache(activity);
    }

    public static String getOAID(Context context) {
        // The OAID is only read from preferences here; it is not fetched.
        return PrefsHelper.getInstance(context).getString(SdkConstants.SdkConfig.OAID_KEY);
    }
}
