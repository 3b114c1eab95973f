/*
 * Gives another name to KeyUtil's app-key hash, for callers that use this class.
 */
package com.mimeno.core.util;

public class CryptoUtils {

    /**
     * Same key as {@link KeyUtil#deriveKey}.
     */
    public static String hashKey(String appKey) {
        return KeyUtil.deriveKey(appKey);
    }
}
