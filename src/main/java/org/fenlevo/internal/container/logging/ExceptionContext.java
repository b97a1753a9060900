package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;
import org.fenlevo.util.logging.Logger;

/**
 * The context for a given exception.
 *
 * @param <C>
 *            The type of container involved with the exception
 */
public abstract class ExceptionContext<C extends Container> {

    /**
     * Returns the container related to the exception.
     *
     * @return the container used for this context
     */
    public abstract C getContainer();

    /**
     * Logger the exception is reported to. In AbstractContainerLogger it can be NULL_LOGGER, which
     * discards output.
     */
    public abstract Logger getLogger();

    /**
     * May be null, as for contexts created from a message alone.
     */
    public abstract Throwable getCause();

    public abstract String getMessage();

    public abstract Logger.Level getLevel();

    /** Returns the operation that caused the exception if known, e.g., restart, startup, checkpoint, and et cetera. */
    public String getOperation() {
        return "unknown";
    }
}
