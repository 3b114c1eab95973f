/*
 * Flags clicks that come too soon after the last accepted one, using one static timestamp shared
 * by all callers in the process.
 */
package com.elnodex.utils;

/**
 * 防连击
 *
 */
public class ClickThrottle {

    private static final long CLICK_INTERVAL_MS = 500;

    private static long lastClickTime = 0;

    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        // Only accepted clicks move the timestamp. If a click is accepted at 1000 ms, a click at
        // 1300 is rapid and one at 1500 passes. A zero or negative delta is never rapid.
        if (0 < timeDelta && timeDelta < CLICK_INTERVAL_MS) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    public static boolean isRapidClickWithin(long millis) {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        if (0 < timeDelta && timeDelta < millis) {
            return true;
        }

        lastClickTime = time;
        return false;
    }

    public static void reset() {
        lastClickTime = 0;
    }

}
