package org.fenlevo.internal.lang.reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utilities for annotation types.
 */
public final class AnnotationUtil {

    /** Cannot instantiate. */
    private AnnotationUtil() {}

    /**
     * @throws IllegalArgumentException
     *             if the specified type is not an annotation type
     */
    public static void validateIsAnnotationType(Class<?> type) {
        if (!type.isAnnotation()) {
            throw new IllegalArgumentException(ReflectionFormatter.format(type) + " is not an annotation type");
        }
    }

    /**
     * @throws IllegalArgumentException
     *             if the specified annotation type does not have the specified retention policy
     */
    public static void validateRetentionPolicy(Class<?> annotationType, RetentionPolicy policy) {
        Retention r = annotationType.getAnnotation(Retention.class);
        RetentionPolicy actual = r == null ? RetentionPolicy.CLASS : r.value();
        if (actual != policy) {
            throw new IllegalArgumentException(ReflectionFormatter.format(annotationType) + " must have retention policy "
                    + policy + ", but was " + actual);
        }
    }
}
