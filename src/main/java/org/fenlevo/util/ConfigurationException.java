package org.fenlevo.util;

/**
 * Thrown when a configuration, a value in it or a value converted from a string is not valid.
 */
public class ConfigurationException extends RuntimeException {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception with the specified message.
     *
     * @param message
     *            the message
     */
    public ConfigurationException(String message) {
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
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
