package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.util.logging.Logger;

/**
 * Supplies the Logger for fields and parameters marked InjectLogger.
 */
public class LoggingManager extends AnnotatedFieldOrParameterInjector<Container, InjectLogger, Logger> {

    /** {@inheritDoc} */
    @Override
    public Logger componentInject(Context<Container, InjectLogger> context) throws Exception {
        return null;
    }
}
