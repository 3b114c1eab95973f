/*
 * A null-tolerant emptiness check for maps, where null and an empty map both count as empty.
 */
package com.mimeno.core.util;

import java.util.Map;

public class CollectionUtils {

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
