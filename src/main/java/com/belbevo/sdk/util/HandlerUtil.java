/*
 * Holds two lazily created handlers, one on the main looper and one on a single background
 * HandlerThread that every off-main post shares. Both getters are synchronized, so concurrent
 * first calls build only one handler and start only one thread. The two sleep helpers block the
 * caller instead of posting, and they differ only in what they do with an interrupt.
 */
package com.belbevo.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Delayed tasks on the main thread or on one background thread, and blocking waits for the
 * calling thread.
 */
public class HandlerUtil {

    private static Handler mainHandler;
    /**
     * All work posts share this one thread, so they run one at a time, in the order they fall due.
     */
    private static Handler workHandler;

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("belbevo-work");
            thread.start();
            // getLooper waits until the started thread has its looper ready, which is why start
            // must come first.
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /**
     * A delay of zero or less runs the task as soon as the chosen thread is free.
     */
    public static void postDelayed(Runnable runnable, long delayMillis, boolean onMainThread) {
        (onMainThread ? getMainHandler() : getWorkHandler()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs on the main thread after the delay.
     */
    public static void postDelayed(Runnable runnable, long delay, TimeUnit unit) {
        // unit.toMillis converts the delay, so 2 seconds become 2000 ms. The task always goes to
        // the main thread.
        postDelayed(runnable, unit.toMillis(delay), true);
    }

    /**
     * Blocks the calling (heartbeat) thread for the given seconds; an interrupt ends the wait
     * early and stays set for the caller.
     */
    public static void scheduleHeartbeat(long seconds) {
        try {
            Thread.sleep(TimeUnit.SECONDS.toMillis(seconds));
        } catch (InterruptedException e) {
            // sleep clears the interrupt flag when it throws, so the flag is set again here for a
            // heartbeat loop to see.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is swallowed.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignore
        }
    }
}
