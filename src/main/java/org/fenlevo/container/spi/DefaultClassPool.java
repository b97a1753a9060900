/*
 * Holds named class bytes, filter-based class mappers, and named or filter-based resource bytes
 * copied from a builder, and serves them through its own class loader. Child pools are created on
 * demand, one per key. Each child gets this pool's class loader as its parent loader, so a child's
 * loads delegate to this pool first.
 */
package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

final class DefaultClassPool implements ClassPool {

    /**
     * Child pools by key. It is a concurrent map so lookups and lazy creation may run on several
     * threads.
     */
    private final ConcurrentHashMap<Object, DefaultClassPool> children = new ConcurrentHashMap<>();

    final LinkedHashMap<String, byte[]> classDefinitions;

    private final DefaultClassPoolClassLoader classLoader;

    final LinkedHashMap<Predicate<? super String>, Function<? super String, byte[]>> classMultiMatch;

    Object[] dependencies;

    private final Object key;

    final Object lock = new Object();

    /** When was this instance last used. */
    volatile long lastUsed;

    final DefaultClassPool parent;

    // The parent class loader
    ClassLoader parentLoader;

    final LinkedHashMap<String, ArrayList<byte[]>> resourceDefinitions;

    final LinkedHashMap<Predicate<? super String>, ArrayList<Function<? super String, byte[]>>> resourceMultiMatch;

    /** The time-to-live of this pool, in nanoseconds. */
    long timeToLiveNanos;

    DefaultClassPool(ClassLoader parent, DefaultClassPoolBuilder b) {
        this(null, parent, b);
    }

    DefaultClassPool(DefaultClassPoolBuilder b) {
        // Uses the calling thread's context class loader as the parent; if that is null, the
        // checked constructor throws.
        this(Thread.currentThread().getContextClassLoader(), b);
    }

    /**
     * Copies each builder map with insertion order kept, so names or filters added to the builder
     * later are not seen. The resource lists inside are the same ArrayList objects the builder
     * holds. A null parent loader throws NullPointerException.
     */
    DefaultClassPool(Object key, ClassLoader parent, DefaultClassPoolBuilder b) {
        Objects.requireNonNull(parent);
        this.parentLoader = parent;
        this.parent = null;
        this.classDefinitions = new LinkedHashMap<>(b.classDefinitions);
        this.classMultiMatch = new LinkedHashMap<>(b.classMultiMatch);
        this.resourceDefinitions = new LinkedHashMap<>(b.resourceDefinitions);
        this.resourceMultiMatch = new LinkedHashMap<>(b.resourceMultiMatch);
        this.classLoader = new DefaultClassPoolClassLoader(this, parent);
        this.key = key;
    }

    /** {@inheritDoc} */
    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /** {@inheritDoc} */
    @Override
    public Object getKey() {
        return key;
    }

    /** {@inheritDoc} */
    @Override
    public ClassPool getPool(Object key) {
        // Returns null when no child exists for the key and never creates one.
        return children.get(key);
    }

    /** {@inheritDoc} */
    @Override
    public ClassPool getPool(Object key, Consumer<Builder> lazyCreate) {
        Objects.requireNonNull(key, "key is null");
        Objects.requireNonNull(lazyCreate, "lazyCreate is null");
        // computeIfAbsent runs the builder callback only while the key is absent. If the callback
        // throws, nothing is stored and the exception reaches the caller.
        return children.computeIfAbsent(key, t -> {
            DefaultClassPoolBuilder b = new DefaultClassPoolBuilder();
            lazyCreate.accept(b);
            return new DefaultClassPool(key, getClassLoader(), b);
        });
    }

    static ClassPool create(ClassLoader parent, Consumer<Builder> builder) {
        DefaultClassPoolBuilder b = new DefaultClassPoolBuilder();
        builder.accept(b);
        return new DefaultClassPool(parent, b);
    }
}
