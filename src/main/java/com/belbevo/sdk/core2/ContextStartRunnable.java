/*
 * Captures a context and an intent so that Context.startActivity runs later, on whichever thread
 * executes this Runnable.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.content.Intent;

final class ContextStartRunnable implements Runnable {
    final Context context;
    final Intent intent;

    ContextStartRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        this.context.startActivity(this.intent);
    }
}
