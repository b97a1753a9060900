package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.container.spi.AbstractContainerConfiguration;
import org.fenlevo.util.logging.Logger;

/**
 * Supplies the Logger for fields and parameters marked InjectLogger.
 */
public class LoggingManager extends AnnotatedFieldOrParameterInjector<Container, InjectLogger, Logger> {

    /** The default logger of the container's configuration, or null. */
    private final Logger defaultLogger;

    public LoggingManager(AbstractContainerConfiguration<?> configuration) {
        this.defaultLogger = configuration.getDefaultLogger();
    }

    /** {@inheritDoc} */
    @Override
    public Logger componentInject(Context<Container, InjectLogger> context) throws Exception {
        // The configuration's default logger if it has one, else a logger for the class injected into.
        return defaultLogger != null ? defaultLogger : Logger.get(context.getTargetClass());
    }
}
