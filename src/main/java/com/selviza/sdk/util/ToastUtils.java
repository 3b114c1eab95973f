/*
 * Shows a short toast from any thread, either at once on the main thread or by posting it there.
 */
package com.selviza.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast on the main thread; callers may be on worker threads.
     */
    public static void show(final Context context, final String msg) {
        if (context == null) return;
        Runnable toast = new Runnable() {
            @Override public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (LooperUtils.isMainThread()) {
            toast.run();
        } else {
            // The posted toast runs after the main thread finishes its current work, so it appears
            // after show() has returned.
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
