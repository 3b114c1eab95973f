/*
 * Static holder of the reporting SDK's application context, plus switches that follow the debug
 * flag in AppConstants.NetConfig.
 */
package com.ew.rpt.report;

import android.content.Context;
import android.util.Log;

import com.ew.rpt.util.LogUtil;

/**
 * Application context and debug switches of the reporting SDK.
 */
public class SdkContext {

    private static final String TAG = LogUtil.makeTag("Context");

    private static Context appContext;

    static void init(Context context) {
        if (context != null) {
            // Keeps the application context when there is one, so a passed activity is not held. A
            // null argument leaves the earlier value in place.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        // Null until init has been called with a context.
        return appContext;
    }

    static void onUploadStarted(Context context) {
        Log.d(TAG, "upload timer started");
    }

    /**
     * Debug builds of the SDK persist buffered events at 0.3 of the check period instead of 0.5.
     */
    static boolean useShortInterval() {
        return AppConstants.NetConfig.DEBUG_ENABLED;
    }

    static boolean isLogEnabled(String apiPath) {
        return AppConstants.NetConfig.DEBUG_ENABLED;
    }
}
