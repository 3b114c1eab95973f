/*
 * Tells whether the log file tools may run: only when a context is given and the app carries the
 * debuggable flag.
 */
package com.ew.logbubble.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The log file tools are on in debuggable builds only.
 */
public class FeatureSwitch {

    public static boolean isEnabled(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
