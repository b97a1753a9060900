package org.fenlevo.container.concurrent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;

import org.fenlevo.util.Configuration;

/**
 * Provides support for configuring thread pools. This class can be used to simply register externally defined thread pool with the thread
 * manager or to register a specially configured thread pool.
 */
public final class ThreadManagerConfiguration {

    /**
     * Maps a pool type to its slot in the per-name array. Any type other than ForkJoinPool or
     * ScheduledExecutorService goes to the plain ExecutorService slot, index 0.
     */
    private static int getPoolIndex(Class<? extends ExecutorService> type) {
        if (type == ForkJoinPool.class) {
            return FORK_JOIN_POOL_INDEX;
        }
        if (type == ScheduledExecutorService.class) {
            return SCHEDULED_EXECUTOR_SERVICE_INDEX;
        }
        return EXECUTOR_SERVICE_INDEX;
    }

    /**
     * Returns the type of the thread pool.
     * 
     * @param pool
     *            the pool to return the type of
     * @return the type of the thread pool
     */
    static Class<? extends ExecutorService> getPoolType(ExecutorService pool) {
        // ForkJoinPool is tested first, so a pool that is both kinds is classed as ForkJoinPool. A
        // ScheduledThreadPoolExecutor yields ScheduledExecutorService, and a plain
        // ThreadPoolExecutor falls through to ExecutorService.
        if (pool instanceof ForkJoinPool) {
            return ForkJoinPool.class;
        }
        if (pool instanceof ScheduledExecutorService) {
            return ScheduledExecutorService.class;
        }
        return ExecutorService.class;
    }

    /**
     * Slot indices into each PoolConfiguration[3] in the pools map. They must stay distinct and
     * within 0..2, matching the array length used in addPool.
     */
    private static final int EXECUTOR_SERVICE_INDEX = 0;

    private static final int FORK_JOIN_POOL_INDEX = 1;

    private static final int SCHEDULED_EXECUTOR_SERVICE_INDEX = 2;

    /**
     * Only null is rejected. The empty name is allowed and denotes the default pool.
     */
    static String checkName(String name) {
        return Objects.requireNonNull(name, "name is null");
    }
    /**
     * Keyed by pool name in first-registration order. Each value holds at most one pool per type,
     * so one name can carry a plain, a fork-join and a scheduled pool at the same time.
     */
    private final LinkedHashMap<String, PoolConfiguration[]> pools = new LinkedHashMap<>();

    /**
     * Adds the specified <tt>pool</tt> as the default thread pool with {@link ThreadManager}. This method is equivalent to
     * <tt>addPool("", pool)</tt>.
     * <p>
     * The container will shutdown the pool when {@link ThreadManager} shutdowns.
     * 
     * @param pool
     *            the thread pool to add
     * @return this configuration
     * @throws NullPointerException
     *             if the list specified pool is <code>null</code>
     * @see #addPoolNoShutdown(ExecutorService)
     * @see #addPool(PoolConfiguration)
     */
    public ThreadManagerConfiguration addPool(ExecutorService pool) {
        return addPool("", pool);
    }

    /**
     * Adds the specified pool to this configuration. An empty {@link PoolConfiguration#getName() name} denotes a default pool. Only one pool
     * of each type may be registered under a given name.
     * <p>
     * If {@link PoolConfiguration#isShutdownPool() isShutdownPool()} returns <code>true</code> pool will be shutdown together with the
     * thread manager, other wise not.
     * 
     * @param poolConfiguration
     *            the pool to add
     * @return this configuration
     * @throws IllegalArgumentException
     *             if a pool of the same type and with the same name has already been added to this configuration
     * @throws NullPointerException
     *             if the specified pool is null
     * @see #addPool(ExecutorService)
     * @see #addPoolNoShutdown(String, ExecutorService)
     */
    public ThreadManagerConfiguration addPool(PoolConfiguration poolConfiguration) {
        String name = poolConfiguration.getName();
        // Duplicates are checked per type, not per name. For example, addPool("io", scheduled)
        // followed by addPool("io", threadPool) fills slots 2 and 0 and both succeed. A second
        // scheduled pool under "io" throws.
        PoolConfiguration[] pcs = pools.get(name);
        if (pcs == null) {
            // The first pool for a name gets a fresh array sized to the three slot indices.
            pools.put(name, pcs = new PoolConfiguration[3]);
        } else if (pcs[getPoolIndex(poolConfiguration.getType())] != null) {
            // The empty name is the default pool, so the message says "default" instead of quoting
            // an empty name.
            if (name.length() == 0) {
                throw new IllegalArgumentException("A default " + poolConfiguration.getType().getSimpleName() + " pool has already been registered");
            } else {
                throw new IllegalArgumentException("A " + poolConfiguration.getType().getSimpleName() + " pool with the name '" + name + "' has already been registered");
            }
        }
        // Reached both for a freshly created array and for an empty slot in an existing one.
        pcs[getPoolIndex(poolConfiguration.getType())] = poolConfiguration;
        return this;
    }

    /**
     * Adds the specified pool as a with the specified name. This method is equivalent to calling addPool(new
     * PoolConfiguration(name, pool, true));
     * 
     * @param name
     *            the name of the thread pool
     * @param pool
     *            the thread pool to add
     * @return this configuration
     * @throws IllegalArgumentException
     *             if a pool with the same name has already been added to this configuration
     * @throws NullPointerException
     *             if the specified pool or name is <code>null</code>
     * @see #addPoolNoShutdown(ExecutorService)
     * @see #addPool(PoolConfiguration)
     */
    public ThreadManagerConfiguration addPool(String name, ExecutorService pool) {
        // The null check is done here so the exception reads "pool is null". The constructor's own
        // check carries no message.
        return addPool(new PoolConfiguration(checkName(name), Objects.requireNonNull(pool, "pool is null"), true));
    }

    /**
     * Adds the specified <tt>pool</tt> as the default thread pool with {@link ThreadManager}. This method is equivalent to
     * <tt>addPoolNoShutdown("", pool)</tt>.
     * <p>
     * The container will <b>not</b> shutdown the pool when {@link ThreadManager} shutdowns.
     * 
     * @param pool
     *            the pool to add
     * @return this configuration
     * @throws NullPointerException
     *             if the list specified pool is <code>null</code>
     * @see #addPool(ExecutorService)
     * @see #addPool(PoolConfiguration)
     */
    public ThreadManagerConfiguration addPoolNoShutdown(ExecutorService pool) {
        return addPoolNoShutdown("", pool);
    }

    /**
     * Adds the specified pool as a with the specified name. This method is equivalent to calling
     * <tt>addPool(new PoolConfiguration(name, pool, false));</tt>.
     * <p>
     * The container <b>will not</b> shutdown the pool when {@link ThreadManager} shutdowns.
     * 
     * @param name
     *            the name of the thread pool
     * @param pool
     *            the thread pool to add
     * @return this configuration
     * @throws IllegalArgumentException
     *             if a pool with the same name has already been added to this configuration
     * @throws NullPointerException
     *             if the specified pool or name is <code>null</code>
     * @see #addPool(ExecutorService)
     * @see #addPool(PoolConfiguration)
     */
    public ThreadManagerConfiguration addPoolNoShutdown(String name, ExecutorService pool) {
        return addPool(new PoolConfiguration(checkName(name), Objects.requireNonNull(pool, "pool is null"), false));
    }

    /**
     * Returns a list of all the pools currently defined.
     * 
     * @return a list of all the pools currently defined
     */
    public List<PoolConfiguration> getPools() {
        // Order is by name in first-registration order, then within a name by slot: plain,
        // fork-join, scheduled. It is not the order the pools were added. The list is new, but its
        // elements are the stored configurations themselves.
        ArrayList<PoolConfiguration> result = new ArrayList<>();
        for (PoolConfiguration[] pcs : pools.values()) {
            for (PoolConfiguration pc : pcs) {
                if (pc != null) {
                    result.add(pc);
                }
            }
        }
        return result;
    }

    /**
     * Reads the specified configuration into this object. Currently no settings are read.
     * 
     * @param setup
     *            the configuration
     * @return this configuration object
     */
    public ThreadManagerConfiguration readConfiguration(Configuration setup) {
        return this;
    }

    /**
     * Holds a name, an executor and a shutdown flag. The executor is fixed at construction; the
     * name and flag can change unless the instance came from immutable().
     */
    public static class PoolConfiguration {
        private String name;
        private final ExecutorService service;
        private boolean shutdownPool;

        /**
         * Fields are copied without re-checking, since the source's name was already null-checked
         * by its constructor or by setName.
         */
        PoolConfiguration(PoolConfiguration copyFrom) {
            this.name = copyFrom.name;
            this.service = copyFrom.service;
            this.shutdownPool = copyFrom.shutdownPool;
        }

        /**
         * Creates a new thread pool configuration with the specified name.
         * 
         * @param name
         *            the name of the thread pool
         * @param service
         *            the thread pool
         * @param shutdownPool
         *            whether or not the pool should be shutdown together with the {@link ThreadManager}
         * @throws NullPointerException
         *             if the specified name or thread pool is null
         */
        public PoolConfiguration(String name, ExecutorService service, boolean shutdownPool) {
            this.name = checkName(name);
            this.service = Objects.requireNonNull(service);
            this.shutdownPool = shutdownPool;
        }

        /**
         * Returns the thread pool represented by this configuration.
         * 
         * @return the thread pool represented by this configuration
         */
        public final ExecutorService getExecutor() {
            return service;
        }

        /**
         * Returns the name of the thread pool.
         * 
         * @return the name of the thread pool
         */
        public final String getName() {
            return name;
        }

        /**
         * Returns the type of the thread pool such as {@link ScheduledExecutorService}.
         * 
         * @return the type of the thread pool.
         */
        public final Class<? extends ExecutorService> getType() {
            // The type is derived from the executor on each call. Because service is final, the
            // result never changes for this instance.
            return getPoolType(service);
        }

        /**
         * Returns an immutable configuration based on this configuration.
         * 
         * @return an immutable configuration based on this configuration
         */
        public PoolConfiguration immutable() {
            // A snapshot: later setName or setShutdownPool calls on this object do not reach the
            // copy. The executor reference is shared.
            return new PoolConfigurationImmutable(this);
        }

        /**
         * Whether or not this pool should be shutdown together with the container.
         * 
         * @return whether or not this pool should be shutdown together with the container
         */
        public final boolean isShutdownPool() {
            return shutdownPool;
        }

        /**
         * Reads the specified configuration into this object. Currently no settings are read.
         * 
         * @param setup
         *            the configuration
         * @return this configuration object
         */
        public PoolConfiguration readConfiguration(Configuration setup) {
            return this;
        }

        /**
         * Sets the name of the thread pool.
         * 
         * @param name
         *            the name to set the name of the thread pool to
         * @return this configuration
         * @throws NullPointerException
         *             if the specified name is null
         */
        public PoolConfiguration setName(String name) {
            this.name = Objects.requireNonNull(name);
            return this;
        }

        /**
         * Whether or not this pool should be shutdown together with the container.
         * 
         * @param shutdown
         *            true if this pool should be shutdown together with the e container, otherwise false
         * @return this configuration
         */
        public PoolConfiguration setShutdownPool(boolean shutdown) {
            shutdownPool = shutdown;
            return this;
        }
    }

    /**
     * The parent's fields are private and only the two setters write them after construction.
     * Overriding those setters is therefore enough to freeze the copy.
     */
    static class PoolConfigurationImmutable extends PoolConfiguration {
        PoolConfigurationImmutable(PoolConfiguration pc) {
            super(pc);
        }

        @Override
        public PoolConfiguration immutable() {
            // Already unmodifiable, so no further copy is made.
            return this;
        }

        @Override
        public PoolConfiguration setName(String name) {
            throw new UnsupportedOperationException("Configuration is immutable");
        }

        @Override
        public PoolConfiguration setShutdownPool(boolean shutdown) {
            throw new UnsupportedOperationException("Configuration is immutable");
        }
    }
}
