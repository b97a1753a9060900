/*
 * Looks up executors, fork-join pools and scheduled executors by name, starts daemon threads, and
 * exposes daemons as a map of Daemon.Info.
 */
package org.fenlevo.container.concurrent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;

public interface ThreadManager {

    Map<String, Daemon.Info> getDaemons();

    ExecutorService getExecutor(String name);

    ForkJoinPool getForkJoinPool(String name);

    /**
     * Delegates with the empty name, which is also the name ThreadManagerConfiguration uses for
     * default pools.
     */
    default ScheduledExecutorService getScheduledExecutor() {
        return getScheduledExecutor("");
    }

    ScheduledExecutorService getScheduledExecutor(String name);

    Daemon.Info startNewDaemonThread(String name, Runnable runnable);
}
