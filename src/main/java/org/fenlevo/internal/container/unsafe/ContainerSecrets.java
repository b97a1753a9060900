/*
 * Holds a container's shutdown flag and the read-write lock that guards it, and creates container
 * maps that receive this object. Shutdown sets the flag while holding the write lock, so it waits
 * until every read lock held on this lock is released.
 */
package org.fenlevo.internal.container.unsafe;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;

/**
 * Secret state used by a {@link Container} implementation.
 */
@Service(inherited = false, hidden = true)
public class ContainerSecrets {
    final Container container;

    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    volatile boolean isShutdown;

    public ContainerSecrets(Container container) {
        this.container = container;
    }
    
    
    public <K, V> ContainerMap<K, V> newContainerMap() {
        return new DefaultContainerMap<>(this);
    }

    public <K, V> ContainerMap<K, V> newContainerMap(Consumer<ContainerMap<K, V>> c) {
        throw new UnsupportedOperationException();
    }

    
    public void shutdown() {
        // The volatile read lets calls after the first return without taking the lock.
        if (!isShutdown) {
            lock.writeLock().lock();
            try {
                isShutdown = true;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
}
