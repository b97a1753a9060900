package org.fenlevo.util.logging;

import org.fenlevo.internal.util.logging.LazyJdkLogger;

/**
 * Factories for the standard loggers.
 */
public final class Loggers {

    /** A logger that logs nothing. */
    public static final Logger NULL_LOGGER = new NullLogger();

    /** Cannot instantiate. */
    private Loggers() {}

    /**
     * Returns a logger that logs to the {@link java.util.logging.Logger} with the specified name.
     *
     * @param name
     *            the name of the JDK logger
     * @return a logger that logs to the JDK logger
     */
    public static Logger fromJavaLogger(String name) {
        return new LazyJdkLogger(name, null, null);
    }

    /**
     * Returns a logger that prints messages of the specified level or above to {@code System.err}.
     *
     * @param level
     *            the minimum level that is logged
     * @return a logger that logs to {@code System.err}
     */
    public static Logger systemErr(Logger.Level level) {
        return new SystemErrLogger(level);
    }

    /**
     * Returns a logger that prints messages of the specified level or above to {@code System.out}.
     *
     * @param level
     *            the minimum level that is logged
     * @return a logger that logs to {@code System.out}
     */
    public static Logger systemOut(Logger.Level level) {
        return new SystemOutLogger(level);
    }
}
