package com.ew.rpt.util;

import java.util.Collection;
import java.util.Map;

/**
 * Collection and map helpers.
 */
public class CollectionUtil {

    /**
     * Puts the value; an existing key is kept unless overwrite is true.
     */
    public static void put(Map<String, Object> map, String key, Object value, boolean overwrite) {
        if (map == null || key == null) {
            return;
        }
        if (overwrite || !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    public static void putAll(Map<String, Object> src, Map<String, Object> dst, boolean overwrite) {
        if (src == null || dst == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            put(dst, entry.getKey(), entry.getValue(), overwrite);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasEntries(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
