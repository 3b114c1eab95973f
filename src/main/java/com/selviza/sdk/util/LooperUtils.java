/*
 * Compares the caller's looper with the main one; a thread without a looper gives false.
 */
package com.selviza.sdk.util;

import android.os.Looper;

public class LooperUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
