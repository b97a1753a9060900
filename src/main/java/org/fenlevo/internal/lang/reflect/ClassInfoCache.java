package org.fenlevo.internal.lang.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches reflective information about a class.
 */
public final class ClassInfoCache {

    /** The cache per class. */
    private static final ClassValue<ClassInfoCache> CACHE = new ClassValue<ClassInfoCache>() {
        @Override
        protected ClassInfoCache computeValue(Class<?> type) {
            return new ClassInfoCache(type);
        }
    };

    /** The class. */
    private final Class<?> type;

    /** The public methods, inherited included, with a given annotation. */
    private final ConcurrentHashMap<Class<? extends Annotation>, List<Method>> annotatedMethods = new ConcurrentHashMap<>();

    private ClassInfoCache(Class<?> type) {
        this.type = type;
    }

    /** Returns the cache for the specified class. */
    public static ClassInfoCache get(Class<?> type) {
        return CACHE.get(type);
    }

    /** Returns the public methods, inherited included, that carry the specified annotation. */
    public List<Method> getAnnotatedMethods(Class<? extends Annotation> annotationType) {
        return annotatedMethods.computeIfAbsent(annotationType, a -> {
            List<Method> result = new ArrayList<>();
            for (Method m : type.getMethods()) {
                if (m.isAnnotationPresent(a)) {
                    result.add(m);
                }
            }
            return Collections.unmodifiableList(result);
        });
    }
}
