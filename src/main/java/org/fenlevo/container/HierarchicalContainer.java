package org.fenlevo.container;

import org.fenlevo.container.spi.AbstractContainerConfiguration;

/**
 * A container that can have child containers. Iterating it gives its children.
 */
public interface HierarchicalContainer extends Container, Iterable<Container> {

    /** Creates a child container from the specified configuration. */
    <S extends Container> S addChild(AbstractContainerConfiguration<S> childConfiguration);

    /** Returns the child container with the specified name, or null if there is none or it is still being added. */
    Container getChild(String name);

    /** Returns whether there is a child container with the specified name that is not still being added. */
    boolean hasChild(String name);

    /** Removes the specified child container. */
    void removeChild(Container container);
}
