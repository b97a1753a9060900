package org.fenlevo.container;

/**
 * Thrown when a container operation is called in a state that does not allow it.
 */
public class IllegalContainerStateException extends IllegalStateException {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception with the specified message.
     *
     * @param message
     *            the message
     */
    public IllegalContainerStateException(String message) {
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
    public IllegalContainerStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
