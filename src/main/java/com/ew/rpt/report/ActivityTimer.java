/*
 * Measures how long the app has had at least one started activity, which serves as online time.
 * The lifecycle callbacks keep a count of started activities: a 0→1 change stamps a start time and
 * a 1→0 change adds the elapsed span to a running total. getForegroundTime returns that total plus
 * the span still open, if any. It uses elapsedRealtime, so changes to the wall clock do not affect
 * the result.
 */
package com.ew.rpt.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * @Description activity计时器。---在线时长
 */
public class ActivityTimer implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityTimer.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ActivityTimer instance;
    private int activeCount;
    private long startTime;
    private long totalTime;

    private ActivityTimer() {
    }

    public static ActivityTimer getInstance() {
        if (instance == null) {
            synchronized(ActivityTimer.class) {
                if (instance == null) {
                    instance = new ActivityTimer();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        // Unregistering first makes repeated register calls harmless; otherwise each start and
        // stop would be counted twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        // Example: A starts (0→1, time stamped), B starts (1→2), A stops (2→1), B stops (1→0, span
        // added). Switching between activities does not split the span.
        if (activeCount == 0) {
            recordStart();
        }
        activeCount++;
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            recordStop();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    private void recordStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    private void recordStop() {
        long endTime = SystemClock.elapsedRealtime();
        totalTime += endTime - startTime;
    }

    public long getForegroundTime() {
        long time = totalTime;
        long currentTime = SystemClock.elapsedRealtime();
        // While an activity is visible, totalTime does not yet include the current span, so the
        // time from startTime to now is added.
        if (activeCount > 0) {
            time += currentTime - startTime;
        }
        return time;
    }

}
