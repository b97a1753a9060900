package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.Method;

/**
 * Utilities for methods.
 */
public final class MethodUtil {

    /** Cannot instantiate. */
    private MethodUtil() {}

    /** Returns whether the method has a parameter of any of the specified types. */
    public static boolean hasParameterOfType(Method method, Class<?>... types) {
        for (Class<?> p : method.getParameterTypes()) {
            for (Class<?> t : types) {
                if (p == t) {
                    return true;
                }
            }
        }
        return false;
    }
}
