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
import java.util.function.Function;

import org.fenlevo.container.Inject;
import org.fenlevo.container.RunOnStop;
import org.fenlevo.container.Service;
import org.fenlevo.container.spi.StoppingLevel;
import org.fenlevo.util.concurrent.Daemon;
import org.fenlevo.util.concurrent.ThreadPoolManager;
import org.fenlevo.util.concurrent.ThreadPoolManagerConfiguration;
import org.fenlevo.util.concurrent.ThreadPoolManagerConfiguration.PoolConfiguration;

/**
 * Hands out executors by name from configured pools. Lookup falls back to parent names, then the
 * parent manager, then a default pool created on first use.
 */
@Service(exposeAs = ThreadPoolManager.class)
public class DefaultThreadPoolManager implements ThreadPoolManager {

    private static final int EXECUTOR_SERVICE_INDEX = 0;

    private static final int FORK_JOIN_POOL_INDEX = 1;

    private static final int SCHEDULED_EXECUTOR_SERVICE_INDEX = 2;

    /** A Map<String, ThreadPoolManagerConfiguration.PoolConfiguration[]> where the array is using the constants above */
    private final ConcurrentHashMap<String, PoolConfiguration[]> pools = new ConcurrentHashMap<>();

    private final DefaultThreadPoolManager parent;

    final ConcurrentHashMap<String, AnnotatedDaemonThread> daemons = new ConcurrentHashMap<>();

    public DefaultThreadPoolManager(@Inject(optional = true, container = "..") ThreadPoolManager parentPoolManager,
            ThreadPoolManagerConfiguration configuration) {
        // The cast requires the parent container's manager to be this class as well.
        this.parent = parentPoolManager == null ? null : (DefaultThreadPoolManager) parentPoolManager;
        for (PoolConfiguration pc : configuration.getPools()) {
            Function<String, PoolConfiguration[]> f = e -> new PoolConfiguration[3]; // E/FJ/S
            final PoolConfiguration[] pcs = pools.computeIfAbsent(pc.getName(), f);
            // A later configuration with the same name and slot replaces an earlier one. Any type
            // other than ForkJoinPool and ScheduledExecutorService goes to slot 0.
            pcs[getPoolIndex(pc.getType())] = pc;
        }
    }

    /**
     * Compares classes exactly, so a subclass of ForkJoinPool maps to slot 0.
     */
    static int getPoolIndex(Class<? extends ExecutorService> type) {
        if (type == ForkJoinPool.class) {
            return FORK_JOIN_POOL_INDEX;
        } else if (type == ScheduledExecutorService.class) {
            return SCHEDULED_EXECUTOR_SERVICE_INDEX;
        } else {
            return EXECUTOR_SERVICE_INDEX;
        }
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
     * Runs at stopping level 10000. Only pools whose configuration asks for shutdown are shut
     * down.
     */
    @RunOnStop
    @StoppingLevel(10000)
    public void shutdownPools() {
        for (PoolConfiguration[] pcs : pools.values()) {
            for (PoolConfiguration pc : pcs) {
                if (pc != null && pc.isShutdownPool()) {
                    pc.getExecutor().shutdown();
                }
            }
        }
    }

    /**
     * Looks up the pool for the name, then for each parent name (cut at the last '.'), then for the default pool "".
     */
    private <T extends ExecutorService> T poolFor(Class<T> type, String name) {
        Objects.requireNonNull(name, "name is null");

        String n = name;
        final int index = getPoolIndex(type);
        for (;;) {
            PoolConfiguration[] pcs = pools.get(n);
            if (pcs != null) {
                PoolConfiguration pc = pcs[index];
                // The type must match exactly. A configuration with another ExecutorService type
                // stored in slot 0 is skipped.
                if (pc != null && pc.getType() == type && pc.getName().equals(n)) {
                    return (T) pc.getExecutor();
                }
            }

            // For example, "a.b.c" tries "a.b", then "a", then "".
            int i = n.lastIndexOf('.');
            if (i < 0) {
                if (n.length() == 0) {
                    // Nothing matched locally, not even "". The parent is asked with the original
                    // name, so its own prefix chain is searched.
                    if (parent != null) {
                        return parent.poolFor(type, name);
                    } else {
                        // Copies any existing "" entry and fills only this type's slot, so
                        // defaults for other types are kept.
                        BiFunction<String, PoolConfiguration[], PoolConfiguration[]> f = (key, p) -> {
                            PoolConfiguration[] pcNew = p == null ? new PoolConfiguration[3]
                                    : Arrays.copyOf(p, 3);
                            pcNew[index] = new PoolConfiguration("", DefaultThreadPools.createDefaultPool(type), false);
                            return pcNew;
                        };

                        PoolConfiguration[] defaults = pools.compute("", f);
                        return (T) defaults[index].getExecutor();
                    }
                }
                n = "";
            } else {
                n = n.substring(0, i);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Daemon.Info> getDaemons() {
        // A copy: daemons started or ended later are not reflected in it.
        Map<String, Daemon.Info> result = new HashMap<>();

        for (Map.Entry<String, AnnotatedDaemonThread> e : daemons.entrySet()) {
            result.put(e.getKey(), new DaemonInfoImpl(e.getKey(), e.getValue()));
        }

        return result;
    }

    static class DaemonInfoImpl implements Daemon.Info {

        final String name;

        final Thread thread;

        DaemonInfoImpl(String name, Thread thread) {
            this.name = Objects.requireNonNull(name);
            this.thread = Objects.requireNonNull(thread);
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
