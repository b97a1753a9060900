package org.fenlevo.container;

import org.fenlevo.container.spi.AbstractContainerConfiguration;

/**
 * A container that can have child containers. Iterating it gives its children.
 */
public interface HierarchicalContainer extends Container, Iterable<Container> {

    /** Creates a child container from the specified configuration. */
    <S extends Container> S addChild(AbstractContainerConfiguration<S> childConfiguration);

    /** Returns the child container at the specified path, or null if there is none. */
    Container getChild(String path);

    /** Returns whether there is a child container at the specified path. */
    boolean hasChild(String path);

    /** Removes the specified child container. */
    void removeChild(Container container);
}
