/*
 * Measures how long the app has been in the foreground by counting started Activities across the
 * process. When the count goes from 0 to 1 a session opens, and when it goes from 1 to 0 the
 * session's length is added to the total. getForegroundTime adds any still-open session to that
 * total.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

public class ForegroundTimer implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ForegroundTimer.class.getSimpleName();

    private static volatile ForegroundTimer instance = null;

    private long totalForegroundTime;
    private long sessionStartTime;
    private int startedCount;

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
     * Unregistering first makes a repeated register call harmless, so each start and stop is
     * counted once.
     */
    public void register(Application app) {
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            markStart();
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stop closes the session, so moving between two Activities of the app does
        // not split it.
        startedCount--;
        if (startedCount == 0) {
            markStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void markStart() {
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    private void markStop() {
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do
        // not affect the result; a session from 1000 to 4000 adds 3000 ms.
        long duration = SystemClock.elapsedRealtime() - sessionStartTime;
        totalForegroundTime += duration;
    }

    public long getForegroundTime() {
        long openSession = startedCount > 0 ? SystemClock.elapsedRealtime() - sessionStartTime : 0;
        return openSession + totalForegroundTime;
    }
}
