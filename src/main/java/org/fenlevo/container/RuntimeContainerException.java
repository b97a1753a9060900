package org.fenlevo.container;

/**
 * Thrown when a container fails.
 */
public class RuntimeContainerException extends RuntimeException {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception with the specified message.
     *
     * @param message
     *            the message
     */
    public RuntimeContainerException(String message) {
        super(message);
    }

    /**
     * Creates a new exception with the specified message and cause.
     *
     * @param message
     *            the message
     * @param cause
     *            the cause
     */
    public RuntimeContainerException(String message, Throwable cause) {
        super(message, cause);
    }
}
