package org.fenlevo.internal.util;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Argument checks.
 */
public final class Checks {

    /** Cannot instantiate. */
    private Checks() {}

    /**
     * Copies the specified array into an unmodifiable set.
     *
     * @throws NullPointerException
     *             if the array or any of its elements is null
     */
    public static <T> Set<T> checkArrayForNullsAndCopyToUnmodifiableSet(String name, T[] array) {
        Objects.requireNonNull(array, name + " is null");
        LinkedHashSet<T> result = new LinkedHashSet<>();
        for (int i = 0; i < array.length; i++) {
            result.add(Objects.requireNonNull(array[i], name + "[" + i + "] is null"));
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * Checks that the specified class is concrete and has a public no-argument constructor.
     *
     * @throws IllegalArgumentException
     *             if it is not
     */
    public static void checkClassIsInstantiable(Class<?> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException("Cannot instantiate an interface or abstract class, was " + type.getName());
        }
        try {
            type.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("The class " + type.getName() + " must have a public no-argument constructor");
        }
    }

    /**
     * Returns the specified value.
     *
     * @throws NumberFormatException
     *             if the value is infinite or NaN
     */
    public static double checkFiniteDouble(double value) {
        if (!Double.isFinite(value)) {
            throw new NumberFormatException("Cannot specify infinity or NaN as value, was " + value);
        }
        return value;
    }

    /**
     * Returns the specified value.
     *
     * @throws NumberFormatException
     *             if the value is infinite or NaN
     */
    public static float checkFiniteFloat(float value) {
        if (!Float.isFinite(value)) {
            throw new NumberFormatException("Cannot specify infinity or NaN as value, was " + value);
        }
        return value;
    }
}
