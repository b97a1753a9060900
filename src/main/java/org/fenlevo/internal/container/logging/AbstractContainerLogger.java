/*
 * Base container logger with two paths. Debug, info and trace messages go straight to an info
 * logger. Warnings, errors and fatal messages are wrapped in an ExceptionContext and passed to the
 * subclass's handle method. The constructor resolves both loggers from the configuration, and each
 * context reads the container and the exception logger from the enclosing instance.
 */
package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;
import org.fenlevo.container.spi.AbstractContainerConfiguration;
import org.fenlevo.internal.util.logging.LazyJdkLogger;
import org.fenlevo.util.logging.Logger;
import org.fenlevo.util.logging.Loggers;

public abstract class AbstractContainerLogger<T extends Container> implements ContainerLogger<T> {
    /** The Container for which this logger is created for. */
    final T container;

    /**
     * Logger for which to log exceptions on. Can be {@link Loggers#NULL_LOGGER}.
     *
     * @see Loggers#NULL_LOGGER
     */
    Logger exceptionLogger;

    /** Logger for informational messages, never null. */
    private final Logger infoLogger;

    public AbstractContainerLogger(Container container, AbstractContainerConfiguration<?> containerConfiguration,
            Logger exceptionLogger, RuntimeContainerConfiguration runtimeConfiguration) {
        // Unchecked cast: nothing here checks that the container is really a T.
        this.container = (T) container;

        /* Infologger */
        Logger infoLogger = containerConfiguration.getDefaultLogger();
        // A missing default logger becomes NULL_LOGGER, so the info path never needs null checks.
        this.infoLogger = infoLogger == null ? Loggers.NULL_LOGGER : infoLogger;

        /* Exception logger */
        Logger logger = exceptionLogger;
        if (logger == null) {
            // This uses the raw default logger, not this.infoLogger, so a null default falls
            // through to the JDK logger below instead of becoming NULL_LOGGER.
            logger = infoLogger;
        }
        if (logger == null) {
            // Example: a runtime type in package a.b and a container named c1 give the logger name
            // "a.b.c1".
            String loggerName = runtimeConfiguration.getType().getPackage().getName() + "." + container.getName();
            logger = new LazyJdkLogger(loggerName, "no logger defined", AbstractContainerLogger.class.getName());
        }
        this.exceptionLogger = logger;
    }

    protected ExceptionContext<T> createContext(String message, Logger.Level level) {
        // A message-only context carries a null cause.
        return createContext(null, message, level);
    }

    protected ExceptionContext<T> createContext(Throwable cause, String message, Logger.Level level) {
        // The two-argument overload delegates here, so overriding this one method changes the
        // context for every warning, error and fatal call.
        return new DefaultExceptionContext(cause, message, level);
    }

    /** {@inheritDoc} */
    @Override
    public void debug(String message) {
        infoLogger.debug(message);
    }

    /** {@inheritDoc} */
    @Override
    public void error(String msg) {
        handle(createContext(msg, Logger.Level.Error));
    }

    /** {@inheritDoc} */
    @Override
    public void error(String msg, Throwable cause) {
        handle(createContext(cause, msg, Logger.Level.Error));
    }

    /** {@inheritDoc} */
    @Override
    public void fatal(String msg) {
        handle(createContext(msg, Logger.Level.Fatal));
    }

    /** {@inheritDoc} */
    @Override
    public void fatal(String msg, Throwable cause) {
        handle(createContext(cause, msg, Logger.Level.Fatal));
    }

    /**
     * Receives every warning, error and fatal call; the context's getLogger gives the exception
     * logger to write to.
     */
    protected abstract void handle(ExceptionContext<T> context);

    /** {@inheritDoc} */
    @Override
    public void info(String message) {
        infoLogger.info(message);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDebugEnabled() {
        return infoLogger.isDebugEnabled();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTraceEnabled() {
        return infoLogger.isTraceEnabled();
    }

    /** {@inheritDoc} */
    @Override
    public void terminated() {}

    /** {@inheritDoc} */
    @Override
    public void trace(String message) {
        infoLogger.trace(message);
    }

    /** {@inheritDoc} */
    @Override
    public void warning(String warning) {
        // Warnings take the handle path with level Warn, not the info logger.
        handle(createContext(warning, Logger.Level.Warn));
    }

    /**
     * Holds one call's cause, message and level; the container and logger come from the enclosing
     * logger.
     */
    private class DefaultExceptionContext extends ExceptionContext<T> {
        private final Throwable cause;

        private final Logger.Level level;

        private final String message;

        public DefaultExceptionContext(Throwable cause, String message, Logger.Level level) {
            this.cause = cause;
            this.message = message;
            this.level = level;
        }

        /** {@inheritDoc} */
        @Override
        public Throwable getCause() {
            return cause;
        }

        /** {@inheritDoc} */
        @Override
        public T getContainer() {
            return container;
        }

        /** {@inheritDoc} */
        @Override
        public Logger.Level getLevel() {
            return level;
        }

        /** {@inheritDoc} */
        @Override
        public Logger getLogger() {
            // Returns the field's value at call time, and exceptionLogger is not final.
            return exceptionLogger;
        }

        /** {@inheritDoc} */
        @Override
        public String getMessage() {
            return message;
        }

        /** {@inheritDoc} */
        @Override
        public String getOperation() {
            return "unknown";
        }
    }
}
