package org.fenlevo.container;

import org.fenlevo.container.spi.AbstractContainerConfiguration;
import org.fenlevo.internal.container.ContainerApiProperties;

/**
 * The configuration of a {@link Container}.
 */
public class ContainerConfiguration extends AbstractContainerConfiguration<Container> {

    /** Creates a new configuration. */
    public ContainerConfiguration() {
        super(ContainerApiProperties.CAKE_CONTAINER_DEFAULT_FACTORY);
    }
}
