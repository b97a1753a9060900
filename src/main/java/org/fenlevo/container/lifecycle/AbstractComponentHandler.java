package org.fenlevo.container.lifecycle;

import org.fenlevo.container.Container;

/** Parent class for all handlers */
public abstract class AbstractComponentHandler<T extends Container> {

    /**
     * Package-private, so only handler kinds in this package can extend it directly.
     */
    AbstractComponentHandler() {}
}
