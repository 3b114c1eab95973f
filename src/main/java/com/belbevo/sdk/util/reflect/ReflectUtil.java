/*
 * Creates objects by class name through reflection, so a class may be absent at runtime and
 * callers just get null.
 */
package com.belbevo.sdk.util.reflect;

public class ReflectUtil {

    /**
     * A new instance of the named class through its no-arg constructor, or null when the class is
     * absent, cannot be created or is not of the given type.
     */
    public static <T> T createInstance(String className, Class<T> type) {
        try {
            Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
            return type.isInstance(obj) ? type.cast(obj) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
