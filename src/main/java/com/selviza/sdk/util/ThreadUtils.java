/*
 * Sleeps without throwing InterruptedException: an interrupt ends the wait early and sets the
 * thread's interrupt flag again for code further up the stack.
 */
package com.selviza.sdk.util;

public class ThreadUtils {

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepSeconds(int seconds) {
        sleep(seconds * 1000L);
    }
}
