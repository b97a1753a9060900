/*
 * Logger that prints each message, and the stack trace of any cause, to standard output when the
 * requested level's number is at least the configured minimum. Two instances are equal when their
 * minimums match, and the hash is that number.
 */
package org.fenlevo.util.logging;

import java.io.Serializable;

import org.fenlevo.internal.util.logging.AbstractLogger;

/**
 * A logger implementation that logs to {@code System.out}.
 */
final class SystemOutLogger extends AbstractLogger implements Serializable {

    /** The serial version id. */
    private static final long serialVersionUID = -4803581500251076928L;

    /** The minimum level that is logged. */
    private final int level;

    SystemOutLogger(Logger.Level level) {
        // Stores the level's number instead of the Level object, so equals and hashCode compare
        // plain ints.
        this.level = level.getLevel();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SystemOutLogger && ((SystemOutLogger) obj).level == level;
    }

    public String getName() {
        return "system.out-logger";
    }

    @Override
    public int hashCode() {
        return level;
    }

    /** {@inheritDoc} */
    public boolean isEnabled(Logger.Level level) {
        return this.level <= level.getLevel();
    }

    /** {@inheritDoc} */
    public void log(Logger.Level l, String message, Throwable cause) {
        // A null cause prints only the message. The level test matches isEnabled, so a disabled
        // level writes nothing.
        if (level <= l.getLevel()) {
            System.out.println(message);
            if (cause != null) {
                cause.printStackTrace(System.out);
            }
        }
    }
}
