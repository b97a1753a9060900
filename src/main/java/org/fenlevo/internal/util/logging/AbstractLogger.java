package org.fenlevo.internal.util.logging;

import org.fenlevo.util.logging.Logger;

/**
 * Implements the convenience methods of {@link Logger} on top of {@code log} and {@code isEnabled}.
 */
public abstract class AbstractLogger implements Logger {

    /** {@inheritDoc} */
    @Override
    public void debug(String message) {
        log(Level.Debug, message);
    }

    /** {@inheritDoc} */
    @Override
    public void error(String message, Throwable cause) {
        log(Level.Error, message, cause);
    }

    /** {@inheritDoc} */
    @Override
    public void info(String message) {
        log(Level.Info, message);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDebugEnabled() {
        return isEnabled(Level.Debug);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTraceEnabled() {
        return isEnabled(Level.Trace);
    }

    /** {@inheritDoc} */
    @Override
    public void log(Level level, String message) {
        log(level, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void trace(String message) {
        log(Level.Trace, message);
    }
}
