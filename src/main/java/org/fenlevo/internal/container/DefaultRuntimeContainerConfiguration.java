package org.fenlevo.internal.container;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;
import org.fenlevo.container.Service;
import org.fenlevo.container.spi.AbstractRuntimeContainerConfiguration;

/** A model class that permits real-time changes to the structure of a {@link Container}. */
@Service(exposeAs = RuntimeContainerConfiguration.class, description = "Runtime control of the container (under development)")
public class DefaultRuntimeContainerConfiguration extends AbstractRuntimeContainerConfiguration {

    /**
     * Creates a new runtime configuration for the specified container.
     * 
     * @param container
     *            the container to control
     */
    public DefaultRuntimeContainerConfiguration(Container container) {
        // The @Service annotation exposes this under RuntimeContainerConfiguration rather than its
        // own class, and the given container is the one it controls.
        super(container);
    }
}
