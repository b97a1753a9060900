package org.fenlevo.util.logging;

import java.io.Serializable;

import org.fenlevo.internal.util.logging.AbstractLogger;

/**
 * This class defines a logger implementation that does not log anything.
 */
final class NullLogger extends AbstractLogger implements Serializable {

    /** The serial version id. */
    private static final long serialVersionUID = 2188284153981731614L;

    /**
     * Returns "null-logger".
     * 
     * @return
     *         "null-logger"
     */
    public String getName() {
        return "null-logger";
    }

    /** {@inheritDoc} */
    public boolean isEnabled(Logger.Level level) {
        // Never enabled, so callers that test this first can skip building messages.
        return false;
    }

    /** {@inheritDoc} */
    public void log(Logger.Level level, String message) {}

    /** {@inheritDoc} */
    public void log(Logger.Level level, String message, Throwable cause) {}

    /**
     * Deserialization yields the shared Loggers.NULL_LOGGER instead of a new copy.
     */
    private Object readResolve() {
        return Loggers.NULL_LOGGER;
    }
}
