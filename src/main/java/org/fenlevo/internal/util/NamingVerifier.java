package org.fenlevo.internal.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Verifies names.
 */
public enum NamingVerifier {

    /** Container names: not empty, no '/' since it separates the names of a container path, and not "." or "..". */
    CONTAINER;

    /** Numbers the names derived by {@link #fromClass(Class, String)}. */
    private final AtomicLong counter = new AtomicLong();

    /**
     * Returns the specified name if it is valid.
     *
     * @throws IllegalArgumentException
     *             if the name is not valid
     */
    public String check(String name) {
        if (name.isEmpty() || name.indexOf('/') >= 0 || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Not a valid name: '" + name
                    + "', a name must not be empty, contain '/' or be '.' or '..'");
        }
        return name;
    }

    /**
     * Returns the specified name if it is not null, otherwise a unique name derived from the type, for example
     * "DefaultContainer-1".
     */
    public String fromClass(Class<?> type, String name) {
        return name == null ? type.getSimpleName() + "-" + counter.incrementAndGet() : check(name);
    }
}
