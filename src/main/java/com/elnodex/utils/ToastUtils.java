/*
 * Shows toasts from any thread by running on the main looper directly, or by posting to it when
 * called from another thread.
 */
package com.elnodex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类, 可在任意线程调用
 */
public class ToastUtils {

    public static void show(Context ctx, String msg) {
        // show and showToast make the same short toast.
        showToastWithDuration(ctx, msg, false);
    }

    public static void showToast(Context ctx, String msg) {
        showToastWithDuration(ctx, msg, false);
    }

    public static void showToastWithDuration(final Context ctx, final String msg, final boolean longDuration) {
        if (ctx == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Uses the application context so that the toast does not hold on to the caller's
                // activity.
                Toast.makeText(ctx.getApplicationContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast appears synchronously; from other threads it is posted and
        // shown later.
        if (AppInfo.isMainThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
