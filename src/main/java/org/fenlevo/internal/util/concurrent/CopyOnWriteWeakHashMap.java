package org.fenlevo.internal.util.concurrent;

import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Function;

/** Similar to CopyOnWriteHashMap except it uses a WeakHashMap internally instead of a HashMap. */
public class CopyOnWriteWeakHashMap<K, V> {

    /** Lock to use when (modifying) the map. */
    private final Object lock = new Object();

    /** A volatile reference to the immutable map. */
    private volatile WeakHashMap<K, V> map = new WeakHashMap<>();

    /**
     * @param key
     *            the key to store the value under
     * @param value
     *            the value to store
     */
    public void put(K key, V value) {
        // Null keys and values are rejected before the lock is taken.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);

        // Only allow one updater at a time
        synchronized (lock) {
            // Writers change a private copy and then publish it, so a map already published is
            // never changed by a writer.
            WeakHashMap<K, V> map = new WeakHashMap<>(this.map);
            map.put(key, value);
            // Assign the newly modified map to the volatile map field
            this.map = map;
        }
    }

    /** Clears the map. */
    public void clear() {
        synchronized (lock) {
            // Publishes a fresh empty map; a reader still holding the previous map keeps seeing
            // its entries.
            map = new WeakHashMap<>();
        }
    }

    /**
     * Similar to {@link java.util.HashMap#computeIfAbsent(Object, Function)}.
     * 
     * @param key
     *            key with which the specified value is to be associated
     * @param mappingFunction
     *            the function to compute a value
     * @return the current (existing or computed) value associated with the specified key
     * @throws NullPointerException
     *             if the specified key is null, if the computed value is null, or if the specified mappingFunction is
     *             null
     */
    public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        // Doesn't matter much how we get the value, just check if it is present or not.
        V v = this.map.get(Objects.requireNonNull(key));
        if (v == null) {
            synchronized (lock) {
                // Checked again under the lock because another writer may have added the key after
                // the unlocked read.
                if ((v = this.map.get(key)) == null) {
                    WeakHashMap<K, V> map = new WeakHashMap<>(this.map);
                    // The mapping function runs while the lock is held and blocks other writers; a
                    // null result throws before anything is published.
                    V result = mappingFunction.apply(key);
                    map.put(key, Objects.requireNonNull(result));
                    this.map = map;
                    return result;
                }
            }
        }
        // Reached when the key was already present in one of the reads above, which found v.
        return v;
    }

    /**
     * Looks up a key in the map and returns the corresponding value. Returns {@code null} if the specified key is not
     * present.
     * 
     * @param key
     *            The key which should be returned
     * @return Returns the value associated with the specified key. Or null if the specified key is not present
     * @throws NullPointerException
     *             if specified key is null
     */
    public V get(K key) {
        // Reads the current map without taking the lock.
        return map.get(Objects.requireNonNull(key));
    }

    /**
     * Removes the value for a specified key if present.
     * 
     * @param key
     *            the key to remove
     * @return {@code true} if there was a value stored under the specified key, {@code false} otherwise
     */
    public boolean remove(K key) {
        Objects.requireNonNull(key);
        boolean result;
        // Only allow one updater at a time
        synchronized (lock) {
            WeakHashMap<K, V> map = new WeakHashMap<>(this.map);
            // A new copy is published even when the key was absent.
            result = map.remove(key) != null;

            // Assign the newly modified map to the volatile map field
            this.map = map;
        }
        return result;

    }
}
