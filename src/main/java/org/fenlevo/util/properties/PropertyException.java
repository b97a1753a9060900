package org.fenlevo.util.properties;

import java.util.Objects;

/**
 * A {@code PropertyException} is thrown if a {@link Property} produces an error at the time it is registered and/or
 * accessed.
 */
class PropertyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The name of the property. */
    final String name;

    /**
     * Constructs a {@code PropertyException} with the specified property.
     *
     * @param name
     *            the name of the property
     * @param message
     *            a message explaining the problem
     */
    public PropertyException(String name, String message) {
        // The name is required here; a null name fails at once with NullPointerException instead
        // of giving an exception with no property.
        super(message);
        this.name = Objects.requireNonNull(name);
    }

    /**
     * Constructs a {@code PropertyException} with the specified message and cause.
     *
     * @param message
     *            a message explaining the problem
     * @param cause
     *            the cause problem (can be retrieved later by the {@link Throwable#getCause()} method).
     */
    public PropertyException(String message, Throwable cause) {
        super(message, cause);
        // Exceptions built from a cause carry no property name, so code that reads name must allow
        // null.
        this.name = null;
    }
}
