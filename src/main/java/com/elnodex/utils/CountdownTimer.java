/*
 * Runs one countdown on a background thread, ticking once per second, and reports to a listener
 * either directly on that thread or posted to the main looper. The shared singleton holds the
 * current thread, listener, handler and delivery mode. startCountdown first stops any running
 * countdown, then sets these fields and starts a new CountdownTask, which copies the mode and
 * handler when it is built. stop interrupts the worker and clears the listener.
 */
package com.elnodex.utils;

import android.os.Handler;
import android.os.Looper;

public class CountdownTimer {

    private static CountdownTimer instance;

    private Thread thread;

    private CountdownListener listener;

    private boolean onUIThread;

    private Handler handler;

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

    private CountdownTimer() {
    }

    /**
     * 开始倒计时
     *
     * @param seconds  倒计时时长（单位:秒）
     * @param listener 倒计时监听
     */
    public void start(int seconds, CountdownListener listener) {
        startCountdown(seconds, true, listener);
    }

    /**
     * 开始倒计时
     *
     * @param seconds    倒计时时长（单位:秒）
     * @param onUIThread 是否执行在主线程(UI)
     * @param listener   倒计时监听
     */
    public void startCountdown(int seconds, boolean onUIThread, CountdownListener listener) {
        // Stopping first interrupts any earlier worker and clears the old listener before the new
        // listener is stored.
        stop();

        this.onUIThread = onUIThread;
        this.listener = listener;
        // Main-looper handler used for the posted callbacks when onUIThread is true.
        this.handler = new Handler(Looper.getMainLooper());

        // The task's field initializers read onUIThread and handler at this point, so both must be
        // set before the task is built.
        thread = new Thread(new CountdownTask(seconds));
        thread.start();
    }

    /**
     * 设置倒计时监听，仅在倒计时执行中(isRunning方法返回true)可设置
     *
     * @param listener
     */
    public void setListener(CountdownListener listener) {
        // Outside a running countdown the call is ignored, so a listener can't be attached before
        // start; pass it to start instead.
        if (!isRunning()) {
            return;
        }

        this.listener = listener;
    }

    /**
     * 停止倒计时，并把当前倒计时监听置空
     */
    public void stop() {
        if (isRunning()) {
            // The interrupt makes the sleep throw and the loop end early; the stopped task then
            // delivers no onFinish, not even to a listener set by a new countdown.
            thread.interrupt();
        }

        listener = null;
    }

    /**
     * 倒计时是否已经开始执行（start方法已经执行，且stop方法还没执行）
     *
     * @return true or false
     */
    private boolean isRunning() {
        // A worker counts as running until it returns from run, including its final callback step;
        // a finished or never-started countdown reads as not running.
        return thread != null && thread.isAlive();
    }

    private class CountdownTask implements Runnable {

        CountdownTask(int seconds) {
            remainingSeconds = seconds;
        }

        private int remainingSeconds;

        /**
         * Copied when the task is built, so the finish step keeps this countdown's mode even if a
         * later start changes the shared field.
         */
        private final boolean uiThread = onUIThread;

        private final Handler mainHandler = handler;

        @Override
        public void run() {
            if (onUIThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepare();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onPrepare();
                }
            }

            // Each pass sleeps one second, then decrements. With seconds 3 the count goes 2, 1, 0
            // and then the finish step runs. With 0 or less the loop is skipped and onPrepare is
            // followed straight by the finish step.
            while (remainingSeconds > 0) {
                try {
                    Thread.sleep(1000);
                    remainingSeconds--;

                    if (onUIThread) {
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
                } catch (InterruptedException e) {
                    // Zeroing the count ends the loop at once. Restoring the interrupt flag lets
                    // the non-UI finish step below see that the countdown was stopped.
                    remainingSeconds = 0;
                    Thread.currentThread().interrupt();
                }
            }

            // The finish step needs a listener to be present. On the main thread it also requires
            // this worker to still be the shared thread field; on the worker thread it requires
            // that no interrupt arrived.
            final Thread self = Thread.currentThread();
            if (uiThread) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thread == self && listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                // Read once into a local, so the null check and the call use the same listener
                // even if stop clears the field in between.
                CountdownListener current = listener;
                if (current != null && !self.isInterrupted()) {
                    current.onFinish();
                }
            }
        }
    }

    /**
     * Callback order per countdown: onPrepare once, one onTick per elapsed second with the
     * remaining count, then at most one onFinish.
     */
    public interface CountdownListener {
        /**
         * 准备开始倒计时，仅会执行一次
         */
        void onPrepare();

        /**
         * 正在倒计时，记数（从大到小）
         *
         * @param counter 当前计数
         */
        void onTick(int counter);

        /**
         * 倒计时完成，仅会执行一次
         */
        void onFinish();
    }
}
