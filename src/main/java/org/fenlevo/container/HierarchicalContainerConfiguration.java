package org.fenlevo.container;

import org.fenlevo.container.spi.AbstractHierarchicalContainerConfiguration;
import org.fenlevo.internal.container.ContainerApiProperties;

/**
 * The configuration of a {@link HierarchicalContainer}.
 */
public class HierarchicalContainerConfiguration extends AbstractHierarchicalContainerConfiguration<HierarchicalContainer> {

    /** Creates a new configuration. */
    public HierarchicalContainerConfiguration() {
        super(ContainerApiProperties.CAKE_HIERARCHICAL_CONTAINER_DEFAULT_FACTORY);
    }
}
