/*
 * Runnable wrapper that runs a Callable and passes the result to a callback on the same worker
 * thread.
 */
package com.ew.rpt.report;

import android.util.Log;

import com.ew.rpt.util.LogUtil;
import com.selviza.sdk.open.SimpleCallback;

import java.util.concurrent.Callable;

/**
 * A named unit of background work for {@link TaskExecutor}: the work, then its callback with the
 * result. A failed work is logged and its callback skipped.
 */
class AsyncTask<T> implements Runnable {

    private static final String TAG = LogUtil.makeTag("Task");

    private final String name;
    private final Callable<T> work;
    private final SimpleCallback<T> done;

    AsyncTask(String name, Callable<T> work, SimpleCallback<T> done) {
        this.name = name;
        this.work = work;
        this.done = done;
    }

    @Override
    public void run() {
        T result;
        try {
            result = work.call();
        } catch (Exception e) {
            Log.w(TAG, name + " failed", e);
            // Returning here means a failure never reaches the callback, so callers get no error
            // signal through it.
            return;
        }
        // done may be null for work that needs no answer. A null result is still passed on.
        if (done != null) {
            done.callback(result);
        }
    }
}
