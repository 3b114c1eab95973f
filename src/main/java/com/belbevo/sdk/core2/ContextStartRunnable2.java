/*
 * Holds a context and an intent until run, then launches the intent through Context.startActivity
 * on the executing thread.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.content.Intent;

final class ContextStartRunnable2 implements Runnable {
    final Context context;
    final Intent intent;

    ContextStartRunnable2(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        this.context.startActivity(this.intent);
    }
}
