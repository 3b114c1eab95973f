/*
 * Measures how long the app has been in the foreground by counting started activities through
 * lifecycle callbacks. Timing starts when the count goes from 0 to 1, and the session is added to
 * the running total when the count returns to 0. getForegroundTime adds the open session when one
 * exists. It uses elapsedRealtime, so device sleep during a session is counted too.
 */
package com.selviza.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

public class ForegroundTimer implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "a";
    private static volatile ForegroundTimer instance;

    private ForegroundTimer() {
    }

    public static ForegroundTimer getInstance() {
        if (instance == null) {
            synchronized (ForegroundTimer.class) {
                if (instance == null) {
                    instance = new ForegroundTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Removing first keeps a repeated call from registering twice, which would count every start
     * and stop double.
     */
    public void register(Application app) {
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    private int activeCount;
    private long startTime;
    private long accumulatedTime;

    @Override
    public void onActivityStarted(Activity activity) {
        if (activeCount == 0) {
            startCounting();
        }
        activeCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            stopCounting();
        }
    }

    private void startCounting() {
        startTime = SystemClock.elapsedRealtime();
    }

    private void stopCounting() {
        long sessionTime = SystemClock.elapsedRealtime() - startTime;
        accumulatedTime += sessionTime;
    }

    // 获取当前累计的前台时长
    public long getForegroundTime() {
        // While any activity is started, the open session is included: with the session started at
        // 1000 ms and 5000 ms already saved, a read at 4000 ms gives 8000.
        if (activeCount > 0) {
            return SystemClock.elapsedRealtime() - startTime + accumulatedTime;
        }
        return accumulatedTime;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
