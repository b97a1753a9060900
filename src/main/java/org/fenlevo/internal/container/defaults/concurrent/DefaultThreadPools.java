/*
 * Supplies the shared fallback pools that DefaultThreadPoolManager installs when no configured
 * pool matches. Requests for ForkJoinPool get the common pool. Scheduled and plain executors are
 * created on first use and handed out wrapped in unconfigurable views. The shared instances are
 * kept only through weak references in volatile static fields and are guarded by double-checked
 * locking on a single lock. Once no caller still holds the returned executor, the reference may be
 * cleared, and a later call then creates a new pool.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.internal.util.concurrent.ThreadUtil;

/**
 * Built-in pools for services that does not provide their own pool for their operations.
 */
class DefaultThreadPools {

    /** A default timeout. */
    static final long DEFAULT_THREAD_TIMEOUT = TimeUnit.NANOSECONDS.convert(60, TimeUnit.SECONDS);

    /**
     * A single lock serializes creation of both the scheduled and the plain default pool.
     */
    static final Object lock = new Object();

    /** A weak reference to the internal thread pool. */
    static volatile WeakReference<ScheduledExecutorService> defaultScheduledExecutorService = new WeakReference<>(null);

    /** A weak reference to the internal thread pool. */
    static volatile WeakReference<ExecutorService> defaultExecutorService = new WeakReference<>(null);

    /**
     * Returns the shared pool for the given type. Any type other than ForkJoinPool or
     * ScheduledExecutorService gets the plain cached-style executor.
     */
    static <T extends ExecutorService> T createDefaultPool(Class<T> type){
        Objects.requireNonNull(type);
        if (type == ForkJoinPool.class) {
            return (T) ForkJoinPool.commonPool();
        }else if (type == ScheduledExecutorService.class){
            // The first read is done without the lock, so callers do not synchronize while the
            // pool is still alive.
            WeakReference<ScheduledExecutorService> r = DefaultThreadPools.defaultScheduledExecutorService;
            ScheduledExecutorService es = r.get();
            if (es == null) {
                synchronized (DefaultThreadPools.lock) {
                    // The field is read again under the lock, so when two callers race only one of
                    // them creates a pool and the other reuses it.
                    r = DefaultThreadPools.defaultScheduledExecutorService;
                    es = r.get();
                    if (es == null) {
                        // Create a new shared scheduled thread pool
                        ScheduledThreadPoolExecutor ses = new ScheduledThreadPoolExecutor(10, new DefaultThreadFactory(true));
                        // The keep-alive is 60 seconds, expressed as 60,000,000,000 nanoseconds.
                        // With allowCoreThreadTimeOut, even the 10 core threads end after being
                        // idle that long, so an idle pool holds no threads.
                        ses.setKeepAliveTime(DEFAULT_THREAD_TIMEOUT, TimeUnit.NANOSECONDS);
                        ses.allowCoreThreadTimeOut(true);
                        // The unconfigurable wrapper stops callers from casting back and changing
                        // pool settings. Only the wrapper is weakly referenced, so callers must
                        // keep their own reference to it.
                        DefaultThreadPools.defaultScheduledExecutorService = new WeakReference<>(es = Executors.unconfigurableScheduledExecutorService(ses));
                    }
                }
            }
            return (T) es;
        }else{
            WeakReference<ExecutorService> r = DefaultThreadPools.defaultExecutorService;
            ExecutorService es = r.get();
            if (es == null) {
                synchronized (DefaultThreadPools.lock) {
                    r = DefaultThreadPools.defaultExecutorService;
                    es = r.get();
                    if (es == null) {
                        /*
                         * Similar to Executors.newCachedThreadPool(), but limited to at most 100 threads
                         */
                        ThreadPoolExecutor tpe = new ThreadPoolExecutor(0, 100, DEFAULT_THREAD_TIMEOUT, TimeUnit.NANOSECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(false));
                        // With zero core threads and a SynchronousQueue, each task is handed to an
                        // idle thread or to a new one. Once 100 threads are busy, the default
                        // abort policy rejects new tasks with RejectedExecutionException.
                        defaultExecutorService = new WeakReference<>(es = Executors.unconfigurableExecutorService(tpe));
                    }
                }
            }
            return (T) es;
        }
    }

    /**
     * Used by the built in thread pool to create new threads
     */
    static class DefaultThreadFactory implements ThreadFactory {

        /**
         * This counter is static and shared by all factories, so each factory gets a distinct pool
         * number starting at 1.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        /**
         * Creates a new builtin thread factory.
         */
        DefaultThreadFactory(boolean isScheduled) {
            // The thread group is taken from the thread that constructs the factory, not from the
            // threads that later submit tasks.
            this.group = Thread.currentThread().getThreadGroup();
            String name = isScheduled ? "-default-scheduled-pool-" : "-default-pool-";
            // For example, the first factory created for the scheduled pool gives threads named
            // PRODUCT_NAME followed by "-default-scheduled-pool-1-thread-1", then "-thread-2", and
            // so on.
            this.namePrefix = ProductInfo.PRODUCT_NAME + name + poolNumber.getAndIncrement() + "-thread-";
        }

        /**
         * Creates a new thread from the specified runnable.
         *
         * @param r
         *            the runnable of the thread
         * @return the new thread
         */
        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 tells Thread to ignore the parameter and use the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            ThreadUtil.lazySetDaemon(t, true);
            return ThreadUtil.lazySetPriority(t, Thread.NORM_PRIORITY);
        }
    }
}
