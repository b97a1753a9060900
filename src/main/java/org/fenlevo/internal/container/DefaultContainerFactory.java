/*
 * Produces plain containers by constructing a DefaultContainer and passing the configuration and
 * composer directly to it.
 */
package org.fenlevo.internal.container;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.ContainerFactory;

/** A factory class for creating new {@link DefaultContainer}'s. */
public class DefaultContainerFactory extends ContainerFactory<Container, ContainerConfiguration> {

    /** {@inheritDoc} */
    @Override
    public Container create(ContainerConfiguration configuration, ContainerComposer composer) {
        // No reuse or caching takes place: each call returns a separate container instance.
        return new DefaultContainer(configuration, composer);
    }
}
