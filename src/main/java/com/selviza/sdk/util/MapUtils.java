/*
 * Merges parameter maps, with the caller choosing whether existing keys win.
 */
package com.selviza.sdk.util;

import java.util.Map;

public class MapUtils {

    /**
     * force: overwrite a key that is already there.
     */
    public static void put(Map<String, Object> map, String key, Object value, boolean force) {
        if (force || !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Copies from src into dst, source first; with force false, keys already in dst keep their
     * values.
     */
    public static void putAll(Map<String, Object> src, Map<String, Object> dst, boolean force) {
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            put(dst, entry.getKey(), entry.getValue(), force);
        }
    }
}
