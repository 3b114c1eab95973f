/*
 * Reflection helper that finds a static method by its name and argument classes and calls it, even
 * when the method is private.
 */
package com.elnodex.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Calls the static method whose parameter types are the runtime classes of args.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String name, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument's runtime class is used as is, so a null argument throws here. A
            // parameter declared as int, an interface or a superclass is not matched, and
            // getDeclaredMethod does not search superclasses.
            types[i] = args[i].getClass();
        }
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
