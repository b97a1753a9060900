package org.fenlevo.internal.lang.reflect;

/**
 * Caches, per subclass, the class that it binds to one type parameter of a generic base class.
 *
 * @param <T>
 *            the bound of the type parameter
 */
public final class GenericsResolverCache<T> {

    /** The cached results. */
    private final ClassValue<Class<? extends T>> cache;

    /**
     * Creates a new cache.
     *
     * @param genericBase
     *            the generic base class
     * @param typeArgIndex
     *            the index of the type parameter
     * @param bound
     *            the bound of the type parameter
     */
    public GenericsResolverCache(Class<?> genericBase, int typeArgIndex, Class<T> bound) {
        this.cache = new ClassValue<Class<? extends T>>() {
            @Override
            protected Class<? extends T> computeValue(Class<?> type) {
                Class<?> c = GenericsUtil.getTypeOfArgument(genericBase, type, typeArgIndex);
                if (c == null || !bound.isAssignableFrom(c)) {
                    throw new IllegalArgumentException("Could not determine the type of " + ReflectionFormatter.format(bound)
                            + " that " + ReflectionFormatter.format(type) + " binds for " + ReflectionFormatter.format(genericBase));
                }
                return c.asSubclass(bound);
            }
        };
    }

    /**
     * Returns the class that the specified subclass binds to the type parameter.
     *
     * @throws IllegalArgumentException
     *             if it binds none within the bound
     */
    public Class<? extends T> get(Class<?> subclass) {
        return cache.get(subclass);
    }
}
