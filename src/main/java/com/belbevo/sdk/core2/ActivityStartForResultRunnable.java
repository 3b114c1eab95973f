/*
 * Wraps a deferred Activity.startActivityForResult call, capturing the activity, intent and
 * request code at construction so the launch can run later as a Runnable.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Intent;

final class ActivityStartForResultRunnable implements Runnable {
    final Activity activity;
    final Intent intent;
    final int requestCode;

    ActivityStartForResultRunnable(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public void run() {
        this.activity.startActivityForResult(this.intent, this.requestCode);
    }
}
