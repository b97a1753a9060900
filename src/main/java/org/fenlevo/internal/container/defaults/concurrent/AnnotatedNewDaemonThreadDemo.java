package org.fenlevo.internal.container.defaults.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fenlevo.internal.util.concurrent.ThreadUtil;

/**
 * Runs a task on a scheduled pool backed by {@link AnnotatedNewDaemonThread} threads.
 */
public class AnnotatedNewDaemonThreadDemo {



    public static void main(String[] args) throws Exception {

        // Single-thread scheduled pool whose threads are AnnotatedNewDaemonThread daemons.
        ScheduledExecutorService ses = Executors.newScheduledThreadPool(1, (r) -> {
            Thread t = new AnnotatedNewDaemonThread(r);
            ThreadUtil.lazySetDaemon(t, true);
            ThreadUtil.lazySetPriority(t, Thread.NORM_PRIORITY);
            return t;
        });

        ScheduledFuture<?> task = ses.schedule(() -> {
            new Exception().printStackTrace();
        }, 1, TimeUnit.SECONDS);
        // Daemon threads do not hold the JVM open, so main waits for the task to finish.
        task.get();
    }
}
