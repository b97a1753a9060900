package org.fenlevo.internal.container;

import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.spi.AbstractContainer;
import org.fenlevo.container.spi.ContainerComposer;

/** A default implementation of a container */
class DefaultContainer extends AbstractContainer {

    /** Create a new container with the specified configuration */
    DefaultContainer(ContainerConfiguration configuration, ContainerComposer composer) {
        // Adds nothing to AbstractContainer; it gives DefaultContainerFactory a concrete class to
        // instantiate.
        super(configuration, composer);
    }
}
