package org.fenlevo.util.logging;

import org.fenlevo.internal.util.logging.LazyJdkLogger;

/**
 * A simple logger. Levels at or above the logger's own level are logged.
 */
public interface Logger {

    /** The severity of a message, from the least to the most severe. */
    enum Level {
        Trace(1), Debug(2), Info(3), Warn(4), Error(5), Fatal(6);

        /** The numeric level, higher is more severe. */
        private final int level;

        Level(int level) {
            this.level = level;
        }

        /**
         * Returns the numeric level, higher is more severe.
         *
         * @return the numeric level
         */
        public int getLevel() {
            return level;
        }
    }

    /**
     * Returns a logger that logs to the JDK logger named after the specified class.
     *
     * @param clazz
     *            the class to log for
     * @return a logger for the class
     */
    static Logger get(Class<?> clazz) {
        return new LazyJdkLogger(clazz.getName(), null, clazz.getName());
    }

    void debug(String message);

    void error(String message, Throwable cause);

    String getName();

    void info(String message);

    boolean isDebugEnabled();

    boolean isEnabled(Level level);

    boolean isTraceEnabled();

    void log(Level level, String message);

    void log(Level level, String message, Throwable cause);

    void trace(String message);
}
