package org.fenlevo.internal.util.logging;

import java.util.logging.LogRecord;

/**
 * A logger that passes messages on to a {@link java.util.logging.Logger}, which is looked up the first
 * time it is needed.
 */
public final class LazyJdkLogger extends AbstractLogger {

    /** The name of the JDK logger. */
    private final String loggerName;

    /** A note appended to every message, or null. */
    private final String note;

    /** The class reported as the source of every message, or null. */
    private final String sourceClassName;

    /** The JDK logger, created lazily. */
    private volatile java.util.logging.Logger logger;

    /**
     * Creates a new logger.
     *
     * @param loggerName
     *            the name of the JDK logger
     * @param note
     *            a note appended to every message, or null
     * @param sourceClassName
     *            the class reported as the source of every message, or null
     */
    public LazyJdkLogger(String loggerName, String note, String sourceClassName) {
        this.loggerName = loggerName;
        this.note = note;
        this.sourceClassName = sourceClassName;
    }

    /** Returns the JDK logger, looking it up on first use. */
    private java.util.logging.Logger logger() {
        java.util.logging.Logger l = logger;
        if (l == null) {
            logger = l = java.util.logging.Logger.getLogger(loggerName);
        }
        return l;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return loggerName;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled(Level level) {
        return logger().isLoggable(toJdkLevel(level));
    }

    /** {@inheritDoc} */
    @Override
    public void log(Level level, String message, Throwable cause) {
        java.util.logging.Level l = toJdkLevel(level);
        if (logger().isLoggable(l)) {
            LogRecord record = new LogRecord(l, note == null ? message : message + " (" + note + ")");
            record.setLoggerName(loggerName);
            record.setSourceClassName(sourceClassName);
            record.setThrown(cause);
            logger().log(record);
        }
    }

    /** Maps a level to the JDK level of the same severity. */
    static java.util.logging.Level toJdkLevel(Level level) {
        switch (level) {
        case Trace:
            return java.util.logging.Level.FINEST;
        case Debug:
            return java.util.logging.Level.FINE;
        case Info:
            return java.util.logging.Level.INFO;
        case Warn:
            return java.util.logging.Level.WARNING;
        default:
            return java.util.logging.Level.SEVERE;
        }
    }
}
