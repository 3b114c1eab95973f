/*
 * Runs one shared countdown on a background thread and reports a prepare call, a tick each second
 * and a finish call to a listener, either posted to the main thread or made on the worker thread.
 * start stops any earlier run, stores the mode and listener in shared fields, and launches a
 * worker whose thread is kept in the thread field. Each callback checks that this field still
 * holds the worker's own thread, and it reads the listener at the moment it runs.
 */
package com.belbevo.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class CountdownTimer {

    private Handler handler;
    private Thread thread;
    private boolean postToMainThread;
    private TimerListener listener;

    private static CountdownTimer instance;

    /**
     * The lock is taken only while the instance is still null, and the second check keeps two
     * threads that both saw null from each building one.
     */
    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    public void start(int totalSec, TimerListener listener) {
        start(totalSec, true, listener);
    }

    /**
     * Example: start(3, true, l) gives onPrepare, then onProgress(2), (1) and (0) about a second
     * apart, then onFinish. A totalSec of 0 or less goes straight from onPrepare to onFinish.
     */
    public void start(int totalSec, boolean postToMainThread, TimerListener listener) {
        stop();
        this.postToMainThread = postToMainThread;
        this.listener = listener;
        // The handler is bound to the main looper in both modes, but it is used only when
        // postToMainThread is true.
        this.handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new TimerWorker(totalSec));
        thread.start();
    }

    /**
     * Ignored when no worker is alive, so a listener cannot be attached before start or after the
     * countdown has ended.
     */
    public void setListener(TimerListener listener) {
        if (!isRunning()) {
            return;
        }
        this.listener = listener;
    }

    /**
     * The interrupt wakes the worker's sleep, and the worker then runs its finish step. With the
     * listener already null, onFinish is skipped unless a listener is set again in the meantime.
     */
    public void stop() {
        if (isRunning()) {
            thread.interrupt();
        }
        listener = null;
    }

    private boolean isRunning() {
        // Reads the field once into a local, so the null check and isAlive act on the same thread
        // even if start replaces the field concurrently.
        Thread thread = this.thread;
        return thread != null && thread.isAlive();
    }

    private class TimerWorker implements Runnable {
        private int currentSec;
        private Thread owner;

        TimerWorker(int totalSec) {
            currentSec = totalSec;
        }

        private boolean isCurrent() {
            return thread == owner;
        }

        @Override
        public void run() {
            owner = Thread.currentThread();
            if (postToMainThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent() && listener != null) {
                            listener.onPrepare();
                        }
                    }
                });
            } else {
                if (isCurrent() && listener != null) {
                    listener.onPrepare();
                }
            }

            // Callbacks read the shared listener field when they run, so a later setListener
            // redirects this worker's pending calls to the new listener; after a later start
            // they are dropped.
            while (currentSec > 0) {
                try {
                    Thread.sleep(1000);
                    currentSec--;
                    if (postToMainThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isCurrent() && listener != null) {
                                    // The posted callback reads currentSec when the main thread
                                    // runs it, not when it was posted.
                                    listener.onProgress(currentSec);
                                }
                            }
                        });
                    } else {
                        if (isCurrent() && listener != null) {
                            listener.onProgress(currentSec);
                        }
                    }
                } catch (InterruptedException e) {
                    // Zeroing the count ends the loop, so an interrupted run still reaches the
                    // finish step.
                    currentSec = 0;
                }
            }

            if (postToMainThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent() && listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                if (isCurrent() && listener != null) {
                    listener.onFinish();
                }
            }
        }
    }

    public interface TimerListener {
        void onPrepare();

        void onProgress(int sec);

        void onFinish();
    }
}
