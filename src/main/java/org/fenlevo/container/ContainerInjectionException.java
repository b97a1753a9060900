package org.fenlevo.container;

/**
 * Thrown when a dependency cannot be injected.
 */
public class ContainerInjectionException extends RuntimeContainerException {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception with the specified message.
     *
     * @param message
     *            the message
     */
    public ContainerInjectionException(String message) {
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
    public ContainerInjectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
