/*
 * Implements ThreadManager by looking up executors through dotted names and keeping a registry of
 * running daemon threads. Each pool name maps to a three-slot array of configurations, one slot
 * per executor type. A lookup walks from the full name up to shorter prefixes and then to the ""
 * name. If nothing matches, it asks the parent manager, or else installs a shared default pool
 * under "". The daemons map is filled by DaemonAnnotatedMethodHandler and emptied by each daemon
 * thread as it exits. shutdownPools shuts down only pools whose configuration asks for it.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BiFunction;

import org.fenlevo.container.Inject;
import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.Daemon;
import org.fenlevo.container.concurrent.ThreadManager;
import org.fenlevo.container.concurrent.ThreadManagerConfiguration;
import org.fenlevo.container.concurrent.ThreadManagerConfiguration.PoolConfiguration;
import org.fenlevo.container.lifecycle.RunOnStop;
import org.fenlevo.container.lifecycle.StoppingAtLevel;

/**
 * The default implementation of the {@link ThreadManager} interface.
 */
@Service(exposeAs = ThreadManager.class, description = "The thread pool manager manages all threads that are running within the container")
public class DefaultThreadPoolManager implements ThreadManager {
    /**
     * These are slot positions in each three-element PoolConfiguration array; getPoolIndex maps a
     * requested type to one of them.
     */
    private static final int EXECUTOR_SERVICE_INDEX = 0;
    private static final int FORK_JOIN_POOL_INDEX = 1;
    private static final int SCHEDULED_EXECUTOR_SERVICE_INDEX = 2;

    /**
     * Daemon names are the keys, and the names are unique. The handler inserts entries through
     * compute, removeDaemon deletes them, and getDaemons copies them.
     */
    final ConcurrentHashMap<String, DaemonThread> daemons = new ConcurrentHashMap<>();

    /** The parent thread pool manager */
    private final DefaultThreadPoolManager parent; // can be null

    /** The configuration of each thread pool. */
    private final ConcurrentHashMap<String, PoolConfiguration[]> pools = new ConcurrentHashMap<>();


    /**
     * Creates a new default thread pool manager.
     *
     */
    public DefaultThreadPoolManager(@Inject(optional = true, container="..") ThreadManager parentPoolManager, ThreadManagerConfiguration configuration) {
        // The parent is injected optionally from the enclosing container and may be null. If
        // present, it must be a DefaultThreadPoolManager, or the cast fails.
        this.parent = (DefaultThreadPoolManager) parentPoolManager;
        for (PoolConfiguration pc : configuration.getPools()) {
            // Configurations that share a name but differ in type fill different slots of one
            // array. A later configuration with the same name and type overwrites the earlier one.
            PoolConfiguration[] pcs = pools.computeIfAbsent(pc.getName(), e -> new PoolConfiguration[3]);
            pcs[getPoolIndex(pc.getType())] = pc;
        }
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, org.fenlevo.container.concurrent.Daemon.Info> getDaemons() {
        // The result is a fresh copy, so it does not change as daemons start or exit after this
        // call.
        HashMap<String, Daemon.Info> result = new HashMap<>();
        for (Map.Entry<String, DaemonThread> e : daemons.entrySet()) {
            result.put(e.getKey(), new DaemonInfoImpl(e.getKey(), e.getValue()));
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ExecutorService getExecutor(String name) {
        return poolFor(ExecutorService.class, name);
    }

    /** {@inheritDoc} */
    @Override
    public ForkJoinPool getForkJoinPool(String name) {
        return poolFor(ForkJoinPool.class, name);
    }

    /** {@inheritDoc} */
    @Override
    public ScheduledExecutorService getScheduledExecutor(String name) {
        return poolFor(ScheduledExecutorService.class, name);
    }

    /**
     * Worked lookup for "a.b.c": the loop checks "a.b.c", then "a.b", then "a", then "". If "" has
     * no matching slot, it delegates to the parent with the original name. With no parent, it
     * installs a default pool under "". The three public getters pass exactly ForkJoinPool,
     * ScheduledExecutorService or ExecutorService as the type.
     */
    private <T extends ExecutorService> T poolFor(Class<T> type, String name) {
        Objects.requireNonNull(name, "name is null");
        String n = name;
        int index = getPoolIndex(type);
        // We search recursively up to find a matching pool
        for (;;) {
            PoolConfiguration[] pcs = pools.get(n);
            if (pcs != null) {
                PoolConfiguration pc = pcs[index];
                // The exact-class check keeps a configuration from matching a request for a
                // different type even when both map to the same slot.
                if (pc != null && pc.getType() == type && pc.getName().equals(n)) {
                    return (T) pc.getExecutor();
                }
            }

            int i = n.lastIndexOf('.');
            if (i < 0) {
                // An empty n means the "" entry has just been checked, so the local search is
                // exhausted.
                if (n.length() == 0) {
                    if (parent != null) {
                        // The original name is passed up, so the parent performs its own full
                        // prefix walk.
                        return parent.<T>poolFor(type, name);
                    }
                    // Inside compute, the existing array is copied so other slots are kept. The
                    // new default configuration has its shutdown flag false, so shutdownPools
                    // leaves the shared default pools running.
                    BiFunction<String, PoolConfiguration[], PoolConfiguration[]> f = (key, p) -> {
                        PoolConfiguration[] pcNew = p == null ? new PoolConfiguration[3] : Arrays.copyOf(p, 3);
                        pcNew[index] = new PoolConfiguration("",
                                DefaultThreadPools.createDefaultPool(type), false);
                        return pcNew;
                    };
                    PoolConfiguration[] pcs1 = pools.compute("", f);
                    return (T) pcs1[index].getExecutor();
                } else {
                    // A name without a dot, such as "a", falls straight to the "" pool on the next
                    // iteration.
                    n = "";// Look for a default pool
                }
            } else {
                // This drops the last segment, for example "a.b.c" becomes "a.b".
                n = n.substring(0, i);
            }
        }
    }

    /**
     * Removes by name, so a daemon that exits frees its name for reuse, but only while it is still
     * the daemon registered under that name.
     */
    void removeDaemon(AnnotatedDaemonThread daemon) {
        daemons.remove(daemon.daemonName, daemon);
    }

    /** An operation that shutdown all thread pools on application shutdown */
    @RunOnStop
    @StoppingAtLevel(10000)
    public void shutdownPools() {
        // Only configurations whose isShutdownPool returns true are shut down. Slots can be null
        // because each array has three entries that may not all be configured.
        for (PoolConfiguration[] pcs : pools.values()) {
            for (PoolConfiguration pc : pcs) {
                if (pc != null && pc.isShutdownPool()) {
                    pc.getExecutor().shutdown();
                }
            }
        }
    }

    @Override
    public Daemon.Info startNewDaemonThread(String name, Runnable runnable) {
        throw new UnsupportedOperationException("Currently not supported");
    }

    /**
     * Returns the index in a pool configuration array for the specified pool type.
     */
    static int getPoolIndex(Class<? extends ExecutorService> type) {
        // The comparison is by identity, so any type other than exactly ForkJoinPool or
        // ScheduledExecutorService, including their subclasses, maps to slot 0.
        if (type == ForkJoinPool.class) {
            return FORK_JOIN_POOL_INDEX;
        } else if (type == ScheduledExecutorService.class) {
            return SCHEDULED_EXECUTOR_SERVICE_INDEX;
        }
        return EXECUTOR_SERVICE_INDEX;
    }

    /**
     * The name and the thread are captured when the object is built, so the value stays fixed even
     * after the daemon leaves the registry.
     */
    static class DaemonInfoImpl implements Daemon.Info {

        /** The functional name of the thread. */
        final String name;

        /** The actual thread instance. */
        final Thread thread;

        DaemonInfoImpl(String name, DaemonThread thread) {
            this.name = Objects.requireNonNull(name);
            // This stores whatever getThread returns. For the shown DaemonThread classes, that is
            // the thread object itself.
            this.thread = thread.getThread();
        }

        /** {@inheritDoc} */
        @Override
        public String getName() {
            return name;
        }

        /** {@inheritDoc} */
        @Override
        public Thread getThread() {
            return thread;
        }
    }
}
