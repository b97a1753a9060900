package org.fenlevo.container;

import org.fenlevo.container.spi.AbstractContainer;
import org.fenlevo.container.spi.ContainerComposer;

/** A container class that ContainerFactoryTest defines again in a class pool. */
public class PooledContainer extends AbstractContainer {

    public PooledContainer(ContainerConfiguration configuration, ContainerComposer composer) {
        super(configuration, composer);
    }
}
