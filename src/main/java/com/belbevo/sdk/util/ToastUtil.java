/*
 * Shows short or long toasts by passing the work to SdkGlobals.runOnUiThread. The showToast
 * methods only forward to show.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.belbevo.sdk.core2.SdkGlobals;

/**
 * Toasts, always shown on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(final Context context, final String msg, final boolean longDuration) {
        // A null context or empty text returns before anything is queued.
        if (context == null || StringUtils.isEmpty(msg)) {
            return;
        }
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast is tied to the application rather
                // than to an activity that may be finishing.
                Toast.makeText(context.getApplicationContext(), msg,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }
}
