/*
 * Writes one debug log line with the activity's simple class name for each tracked page; a null
 * activity logs nothing.
 */
package com.mimeno.core.helper;

import android.app.Activity;

import com.mimeno.core.util.Logger;

/**
 * Page views of the SDK's web pages, in the SDK log.
 */
public class PageTracker {

    private static final String TAG = Logger.makeTag("PageTracker");

    public static void trackPage(Activity activity, boolean logUrlPath) {
        if (activity != null) {
            Logger.d(TAG, "page: %s", activity.getClass().getSimpleName());
        }
    }
}
