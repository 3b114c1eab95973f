/*
 * Tells whether an activity's window has FLAG_SECURE set; the two-argument methods decide from the
 * window alone.
 */
package com.mimeno.core.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Whether screenshots are blocked (FLAG_SECURE), so the user must note the account by hand.
 */
public class WindowUtils {

    public static boolean isScreenSecure(Activity activity) {
        return activity != null && isSecure(activity, activity.getWindow());
    }

    public static boolean isSecure(Activity activity, Window window) {
        // The bit is tested on the window's current attributes, so a flag added or cleared later
        // changes the answer. A null window gives false.
        return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    public static boolean needsCaptureTip(Activity activity, Window window) {
        return isSecure(activity, window);
    }
}
