/*
 * Wraps a ConcurrentHashMap so that the writes which must not happen after container shutdown
 * first take the read lock of the shared ContainerSecrets and then check its isShutdown flag.
 * Because the lock is a read lock, these guarded writes can run alongside each other. The
 * remaining operations go straight to the map without locking, and the container state is read
 * from the secrets' container.
 */
package org.fenlevo.internal.container.unsafe;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.fenlevo.container.Container;

/**
 * The default {@link ContainerMap}. The operations that must not happen after shutdown hold the read lock of the
 * container's secrets, so they cannot overlap {@link ContainerSecrets#shutdown()}.
 */
class DefaultContainerMap<K, V> implements ContainerMap<K, V> {

    /** The entries. */
    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    /** The secrets of the container. */
    private final ContainerSecrets secrets;

    /**
     * The secrets object supplies the lock, the shutdown flag and the container, and is shared
     * with the rest of the container.
     */
    DefaultContainerMap(ContainerSecrets secrets) {
        this.secrets = secrets;
    }

    /** {@inheritDoc} */
    @Override
    public V computeIfAbsentAndNotShutdown(K key, Function<? super K, ? extends V> mappingFunction) {
        // The read lock is held across both the flag check and the map update, so the check and
        // the write cannot be split by a flag change made under the same lock.
        secrets.lock.readLock().lock();
        try {
            // After shutdown the mapping function never runs: an existing value is returned, or
            // null if the key is absent.
            return secrets.isShutdown ? map.get(key) : map.computeIfAbsent(key, mappingFunction);
        } finally {
            secrets.lock.readLock().unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /** {@inheritDoc} */
    @Override
    public Container.State getContainerState() {
        return secrets.container.getState();
    }

    /** {@inheritDoc} */
    @Override
    public V get(K key) {
        return map.get(key);
    }

    /** {@inheritDoc} */
    @Override
    public Set<K> keySet() {
        // The view is live, so later insertions and removals show through it, but callers cannot
        // change the map through it.
        return Collections.unmodifiableSet(map.keySet());
    }

    /** {@inheritDoc} */
    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    /** {@inheritDoc} */
    @Override
    public boolean putIfAbsent(K key, V value) {
        // A null return from ConcurrentHashMap.putIfAbsent means the key was absent, since that
        // map rejects null values, so true means the value was stored.
        return map.putIfAbsent(key, value) == null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean putIfAbsentAndNotShutdown(K key, V value) {
        secrets.lock.readLock().lock();
        try {
            // After shutdown the map is not touched and false is returned; before shutdown false
            // means another value was already present.
            return !secrets.isShutdown && map.putIfAbsent(key, value) == null;
        } finally {
            secrets.lock.readLock().unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean putIfNotShutdown(K key, V value) {
        secrets.lock.readLock().lock();
        try {
            if (secrets.isShutdown) {
                return false;
            }
            // Unlike putIfAbsentAndNotShutdown, this overwrites any existing value, so before
            // shutdown it returns true whatever the map held.
            map.put(key, value);
            return true;
        } finally {
            secrets.lock.readLock().unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean remove(Object key, Object value) {
        return map.remove(key, value);
    }

    /** {@inheritDoc} */
    @Override
    public Map<K, V> unmodifiableLiveMap() {
        // Later changes to the map show through this view, but it cannot be used to modify the
        // map.
        return Collections.unmodifiableMap(map);
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return map.size();
    }
}
