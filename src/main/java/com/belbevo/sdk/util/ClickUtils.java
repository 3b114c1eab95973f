package com.belbevo.sdk.util;

/**
 * 防连击: one 500 ms window shared by every caller.
 */
public class ClickUtils {

    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        if (0 < timeDelta && timeDelta < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
