/*
 * Shows a short toast, posting it through ActivityHelper.runOnUiThread so it can be called from
 * any thread.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.widget.Toast;

import com.mimeno.core.app.ActivityHelper;

public class ToastUtils {

    public static void show(final Context context, final String msg) {
        // A null context or empty text shows nothing.
        if (context == null || StringUtils.isEmpty(msg)) {
            return;
        }
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not hold an activity that may
                // finish before it runs.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
