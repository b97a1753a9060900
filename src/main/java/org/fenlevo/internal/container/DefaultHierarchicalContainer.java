package org.fenlevo.internal.container;

import org.fenlevo.container.HierarchicalContainerConfiguration;
import org.fenlevo.container.spi.AbstractHierarchicalContainer;
import org.fenlevo.container.spi.ContainerComposer;

/** A default implementation of a container. */
class DefaultHierarchicalContainer extends AbstractHierarchicalContainer {

    /**
     * Creates a new container with the specified configuration.
     * 
     * @param configuration
     *            the configuration of the new container
     */
    DefaultHierarchicalContainer(HierarchicalContainerConfiguration configuration, ContainerComposer composer) {
        // Adds nothing to AbstractHierarchicalContainer; it only gives
        // DefaultHierarchicalContainerFactory a concrete class to instantiate.
        super(configuration, composer);
    }
}
