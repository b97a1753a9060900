package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Constructor;

/**
 * Wraps a constructor together with its cached annotations and parameters.
 */
public class CachedConstructor extends CachedExecutable {

    static final CachedConstructor[] EMPTY_ARRAY = new CachedConstructor[0];

    /** The constructor being wrapped. */
    final Constructor<?> c;

    /**
     * Creates a new CachedConstructor.
     *
     * @param c
     *            the constructor being wrapped
     */
    public CachedConstructor(Constructor<?> c) {
        super(c);
        this.c = c;
    }

    /**
     * Returns the wrapped constructor.
     *
     * @return the wrapped constructor
     */
    public Constructor<?> getConstructor() {
        return c;
    }

    /**
     * Creates a new CachedConstructor[] for the specified constructors.
     *
     * @param constructors
     *            the constructors to cache
     * @return a CachedConstructor[] for the specified constructors
     */
    public static CachedConstructor[] from(Constructor<?>[] constructors) {
        // A null array yields the shared empty array instead of failing.
        if (constructors == null) {
            return EMPTY_ARRAY;
        }
        CachedConstructor[] m = new CachedConstructor[constructors.length];

        // Wrappers keep the order of the input array.
        for (int i = 0; i < m.length; i++) {
            m[i] = new CachedConstructor(constructors[i]);
        }
        return m;
    }
}
