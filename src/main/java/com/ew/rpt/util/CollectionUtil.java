/*
 * Null-tolerant emptiness checks for collections and maps, added to the inherited map helpers.
 */
package com.ew.rpt.util;

import com.selviza.sdk.util.MapUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Collection helpers, and {@link MapUtils#put}/{@link MapUtils#putAll} (the flag overwrites a key
 * that is already there).
 */
public class CollectionUtil extends MapUtils {

    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so isNotEmpty(null) is false.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasEntries(Map<?, ?> map) {
        // Both null and an empty map give false.
        return map != null && !map.isEmpty();
    }
}
