/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 * The Class object is cached in a static field after the first successful lookup. get returns the
 * caller's default whenever the lookup or the call throws.
 */
package com.elnodex.utils;

import com.elnodex.utils.reflect.ReflectUtils;

import java.lang.reflect.InvocationTargetException;

public class SystemProperties {
    /**
     * This cache is not synchronized. Concurrent first calls may each run Class.forName, which
     * returns the same Class every time.
     */
    private static Class<?> systemPropertiesClass = null;

    private static Class getSystemPropertiesClass()
            throws ClassNotFoundException {
        if (systemPropertiesClass != null) {
            return systemPropertiesClass;
        }

        systemPropertiesClass = Class.forName("android.os.SystemProperties");
        return systemPropertiesClass;
    }

    private static String invokeGet(String key, String defaultValue)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, ClassNotFoundException {
        Class clazz = getSystemPropertiesClass();
        // Asks ReflectUtils to invoke the static method named get with the key and the default,
        // and casts the result to String.
        return (String) ReflectUtils.invokeStaticMethod(clazz, "get", key,
                defaultValue);

    }

    public static String get(String key, String defaultValue) {
        try {
            return invokeGet(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


}
