/*
 * Keeps one process-wide countdown whose listener can be swapped. Screens attach when shown and
 * unregister when they leave while the count keeps running, and only cancel stops it.
 */
package com.mimeno.core.util;

/**
 * The one shared countdown (the SMS code button's 60 s), which a screen can attach to again
 * while it runs.
 */
public class CountDownManager extends CountDown {

    private static CountDownManager instance;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one instance.
     */
    public static synchronized CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }
        return instance;
    }

    public void register(CountDownListener listener) {
        // register and attach do the same thing: the new listener replaces the previous one, so
        // only one screen hears the ticks.
        setListener(listener);
    }

    public void attach(CountDownListener listener) {
        setListener(listener);
    }

    /**
     * Drops the listener only; the countdown goes on for the next screen that attaches.
     */
    public void unregister() {
        setListener(null);
    }

    public void cancel() {
        stop();
    }
}
