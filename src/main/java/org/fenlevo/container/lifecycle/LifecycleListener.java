/*
 * Package-private base whose two container callbacks do nothing until a subclass overrides them.
 */
package org.fenlevo.container.lifecycle;

import org.fenlevo.container.Container;

abstract class LifecycleListener {

    public void containerInitialized(Container container) {
        // Empty noop
    }

    public void containerTerminated(Container container) {
        // Empty noop
    }
}
