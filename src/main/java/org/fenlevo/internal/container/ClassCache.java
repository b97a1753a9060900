package org.fenlevo.internal.container;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.fenlevo.internal.util.concurrent.CopyOnWriteWeakHashMap;

/**
 * A thread-safe cache that uses a class loader as keys and an arbitrary type as mapping. Class loaders are held
 * weakly, so the cache does not by itself keep a class loader from being garbage collected.
 * 
 * @param <T>
 *            the type of the mapping
 */
public final class ClassCache<T> {

    /**
     * All created caches, kept so that class loaders can be removed from each of them using
     * {@link #unload(ClassLoader)}.
     */
    private static final CopyOnWriteArrayList<WeakReference<ClassCache<?>>> CACHES = new CopyOnWriteArrayList<>();

    /** The inner map. */
    private final CopyOnWriteWeakHashMap<ClassLoader, T> map = new CopyOnWriteWeakHashMap<>();

    /** Constructs a new ClassCache. */
    private ClassCache() {}

    /**
     * If the specified key is not already associated with a value, computes its value using the given mapping
     * function and enters it into this map.
     * <p>
     * The mappingfunction will only be executed once, before adding the key and not after.
     * 
     * @param classLoader
     *            the class loader to return the value from
     * @param function
     *            the function that will create the value
     * @return a value
     */
    public T computeIfAbsent(ClassLoader classLoader, Function<ClassLoader, T> function) {
        Objects.requireNonNull(classLoader, "classLoader is null");
        // Locking on the map makes the lookup and the put a single step, so among callers of this
        // method the function runs once per class loader; set and unload do not take this lock.
        synchronized (map) {
            T t = map.get(classLoader);
            // A null result from the function is indistinguishable from absent, so it will be
            // computed again on the next call.
            if (t == null) {
                map.put(classLoader, t = function.apply(classLoader));
            }
            return t;
        }
    }

    /**
     * @param classLoader
     *            the class loader to return the value from
     * @return the object mapped to the specified classLoader, or null if no value has been mapped to the specified
     *         classLoader
     */
    public T get(ClassLoader classLoader) {
        return map.get(Objects.requireNonNull(classLoader, "classLoader is null"));
    }

    /**
     * Sets the value to the specified mapping.
     * 
     * @param classLoader
     *            the class loader to set the value in
     * @param value
     *            the value to set
     */
    public void set(ClassLoader classLoader, T value) {
        map.put(Objects.requireNonNull(classLoader, "classLoader is null"), value);
    }

    /**
     * Creates a new class loader dependent cache.
     * 
     * @return a new class loader dependent cache
     */
    public static <T> ClassCache<T> create() {
        ClassCache<T> c = new ClassCache<>();
        // Held weakly so that this registry does not keep an otherwise unreachable cache alive.
        CACHES.add(new WeakReference<>(c));
        return c;
    }

    /**
     * Removes a classloader from all caches.
     * 
     * @param classLoader
     *            the classloader to remove
     */
    public static void unload(ClassLoader classLoader) {
        Objects.requireNonNull(classLoader, "classLoader is null");
        // Iterators of CopyOnWriteArrayList work on a snapshot, so removing from CACHES during the
        // loop is allowed, whereas iterator.remove is unsupported.
        Iterator<WeakReference<ClassCache<?>>> iterator = CACHES.iterator();
        while (iterator.hasNext()) {
            WeakReference<ClassCache<?>> r = iterator.next();
            ClassCache<?> c = r.get();
            if (c == null) {
                CACHES.remove(r); // automatic cleaning up of old references
                // that has been gc'd
            } else {
                c.map.remove(classLoader);
            }
        }
    }

    /**
     * Forgets all registered caches.
     */
    public static void unloadAll() {
        // Caches created before this call keep their entries but are no longer reached by unload.
        CACHES.clear();
    }
}
