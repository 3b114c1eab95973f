/*
 * Reflection helper that builds an object from a class name and returns null instead of throwing.
 */
package com.mimeno.core.util;

public class ClassLoaderUtils {

    /**
     * Creates the named class through its no-arg constructor; null when it is missing or not a
     * {@code type}.
     */
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
            return type.isInstance(obj) ? type.cast(obj) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
