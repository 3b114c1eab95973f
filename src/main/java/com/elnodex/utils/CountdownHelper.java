/*
 * Runs one seconds-based countdown on a background thread. It reports onPrepare, then one onTick
 * per elapsed second, then onFinish to a listener, either directly on that thread or posted to the
 * main looper. A process-wide instance holds the current thread and listener. Starting a countdown
 * first stops the previous one. stop both interrupts the thread and drops the listener, so
 * callbacks that run after stop and before the next start find no listener and do nothing.
 */
package com.elnodex.utils;

import android.os.Handler;
import android.os.Looper;

public class CountdownHelper {

    /**
     * Created lazily by getInstance and shared by every caller, so one countdown runs at a time.
     */
    private static CountdownHelper instance;

    private Thread thread;

    private CountdownListener listener;

    private boolean onUiThread;

    private Handler handler;

    public static CountdownHelper getInstance() {
        if (instance == null) {
            synchronized (CountdownHelper.class) {
                if (instance == null) {
                    instance = new CountdownHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Start background countdown task, delivering events on the UI thread
     *
     * @param duration the duration of countdown task
     */
    public void start(int duration, CountdownListener listener) {
        startCountdown(duration, true, listener);
    }

    /**
     * Start background countdown task
     *
     * @param duration   the duration of countdown task
     * @param onUIThread using UI Thread to receive handle events
     */
    public void startCountdown(int duration, boolean onUIThread, CountdownListener listener) {
        stop();
        this.onUiThread = onUIThread;
        this.listener = listener;

        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread
        // called startCountdown.
        handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new CountdownTask(duration));
        thread.start();
    }

    /**
     * Ignored while no countdown thread is alive, so a listener cannot be set ahead of time;
     * startCountdown installs its own.
     */
    public void setListener(CountdownListener listener) {
        if (!isRunning()) {
            return;
        }
        this.listener = listener;
    }

    /**
     * With no live thread this only clears the listener.
     */
    public void stop() {
        if (isRunning()) {
            thread.interrupt();
        }
        listener = null;
    }

    private boolean isRunning() {
        return (thread != null && thread.isAlive());
    }

    private class CountdownTask implements Runnable {

        /**
         * Decremented after each one-second sleep, and written only by the countdown thread.
         */
        private int remainingSeconds;

        CountdownTask(int duration) {
            this.remainingSeconds = duration;
        }

        @Override
        public void run() {
            if (onUiThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepare();
                        }
                    }
                });
            } else if (listener != null) {
                listener.onPrepare();
            }

            // Example: a duration of 3 gives ticks 2, 1 and 0 about a second apart, then onFinish.
            // A duration of 0 or less skips the loop, so onPrepare is followed at once by onFinish
            // with no ticks.
            while (remainingSeconds > 0) {
                try {
                    Thread.sleep(1000);
                    remainingSeconds--;

                    if (onUiThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onTick(remainingSeconds);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onTick(remainingSeconds);
                        }
                    }
                } catch (InterruptedException ex) {
                    // An interrupt ends the loop, and onFinish is not delivered because the
                    // countdown was stopped.
                    remainingSeconds = 0;
                    return;
                }
            }

            if (onUiThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }

    public interface CountdownListener {
        void onPrepare();

        void onTick(int remainingSeconds);

        void onFinish();
    }
}
