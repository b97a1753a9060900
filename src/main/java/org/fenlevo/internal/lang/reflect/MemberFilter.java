package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Selects the members of a class.
 */
public enum MemberFilter {

    /** The members declared by the class itself, whatever their access. */
    DECLARED;

    /** Returns the methods of the class that match the predicate. */
    public Method[] getMethods(Class<?> type, Predicate<Method> predicate) {
        return Arrays.stream(type.getDeclaredMethods()).filter(predicate).toArray(Method[]::new);
    }
}
