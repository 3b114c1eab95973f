/*
 * Exposes the inherited rapid-click check under the name isFastClick.
 */
package com.belbevo.sdk.util;

import com.elnodex.utils.ClickThrottle;

/**
 * 防连击: the ad SDK's {@link ClickThrottle} under the name the aggregator's screens call, so both share one
 * 500 ms window.
 */
public class ClickUtils extends ClickThrottle {

    public static boolean isFastClick() {
        return isRapidClick();
    }
}
