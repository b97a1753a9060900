package org.fenlevo.container;

/**
 * The configuration of a running container, available as a service.
 */
public interface RuntimeContainerConfiguration {

    /** Returns the type of the container. */
    Class<? extends Container> getType();
}
