package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;
import org.fenlevo.container.Service;
import org.fenlevo.container.spi.AbstractContainerConfiguration;

/**
 * The default container logger. Informational messages go to the configuration's default logger, and problems to
 * that logger or, if none is set, to a JDK logger.
 */
@Service(exposeAs = ContainerLogger.class, hidden = true, inherited = false)
public class DefaultContainerLogger extends AbstractContainerLogger<Container> {

    /** The type of container. */
    private final Class<? extends Container> type;

    public DefaultContainerLogger(Container container, AbstractContainerConfiguration<?> configuration,
            RuntimeContainerConfiguration runtimeConfiguration) {
        super(container, configuration, null, runtimeConfiguration);
        this.type = runtimeConfiguration.getType();
    }

    /** {@inheritDoc} */
    @Override
    protected void handle(ExceptionContext<Container> context) {
        context.getLogger().log(context.getLevel(), context.getMessage(), context.getCause());
    }

    /** {@inheritDoc} */
    @Override
    public void terminated() {
        info(type.getSimpleName() + " terminated [name = " + container.getName() + "]");
    }
}
