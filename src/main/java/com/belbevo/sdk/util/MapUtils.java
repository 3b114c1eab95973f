/*
 * Merges entries into a string-keyed map, where overwrite decides whether an existing key is
 * replaced. putAll applies put to each entry of the source.
 */
package com.belbevo.sdk.util;

import java.util.Map;

public class MapUtils {

    /**
     * An existing key keeps its value unless overwrite is set.
     */
    public static void put(Map<String, Object> map, String key, Object value, boolean overwrite) {
        if (map == null || key == null) {
            return;
        }
        // containsKey is used rather than a null check, so a key already mapped to null keeps null
        // when overwrite is false. A null map or key changes nothing.
        if (overwrite || !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Copies every entry of src into dest under the same rule as put.
     */
    public static void putAll(Map<String, Object> src, Map<String, Object> dest, boolean overwrite) {
        if (src == null || dest == null) {
            return;
        }
        // With overwrite false, entries already in dest win over src. A null key in src is skipped
        // by put.
        for (Map.Entry<String, Object> e : src.entrySet()) {
            put(dest, e.getKey(), e.getValue(), overwrite);
        }
    }
}
