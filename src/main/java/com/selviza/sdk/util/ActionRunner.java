/*
 * Accepts any context, null included, since run() only writes func to the warning log under the
 * Action tag.
 */
package com.selviza.sdk.util;

import android.content.Context;

/**
 * Runs the entry named by func. No entry is defined in the SDK, so the name is only logged.
 */
public class ActionRunner {
    private static final String TAG = Logger.tag("Action");

    public static void run(Context context, String func) {
        Logger.warn(TAG, "run: " + func);
    }
}
