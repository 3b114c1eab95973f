/*
 * Gives the SDK's screens a double-click check by handing the call to the ad SDK's shared
 * throttle.
 */
package com.mimeno.core.util;

import com.elnodex.utils.ClickThrottle;

/**
 * One 500 ms window against double clicks, shared with the ad SDK's {@link ClickThrottle}.
 */
public class ClickUtils {

    public static boolean isFastClick() {
        return ClickThrottle.isRapidClick();
    }
}
