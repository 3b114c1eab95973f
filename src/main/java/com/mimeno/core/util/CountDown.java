/*
 * Wraps the ad SDK's countdown helper with a start method and a listener whose three tick names
 * chain into one another.
 */
package com.mimeno.core.util;

import com.elnodex.utils.CountdownHelper;

/**
 * A countdown of whole seconds on its own thread (the ad SDK's {@link CountdownHelper}).
 */
public class CountDown extends CountdownHelper {

    /**
     * All three arguments go unchanged to the helper's startCountdown, which does the counting.
     */
    public void start(int seconds, boolean onUiThread, CountDownListener listener) {
        startCountdown(seconds, onUiThread, listener);
    }

    /**
     * The screens name the tick {@code onTick}, {@code onCountDownTick} or {@code onCountDown};
     * each reaches the one a screen implements.
     */
    public interface CountDownListener extends CountdownListener {

        /**
         * The chain runs onTick to onCountDownTick to onCountDown, so a screen that overrides any
         * one of them gets every tick. Overriding onTick itself cuts off the later two.
         */
        @Override
        default void onTick(int remaining) {
            onCountDownTick(remaining);
        }

        default void onCountDownTick(int remaining) {
            onCountDown(remaining);
        }

        default void onCountDown(int remaining) {
        }
    }
}
