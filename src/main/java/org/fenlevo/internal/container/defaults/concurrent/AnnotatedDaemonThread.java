package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.concurrent.ThreadUtil;
import org.fenlevo.util.logging.Logger;

/**
 * A special version of {@link Thread} used for running daemon methods. This thread does the following:
 * <ul>
 * <li>Logs any uncaught exception that occurs while running the daemon method</li>
 * <li>Removes the daemon from the thread pool manager when the method exits</li>
 * </ul>
 */
class AnnotatedDaemonThread extends Thread implements DaemonThread  {

    final Logger LOGGER = Logger.get(AnnotatedDaemonThread.class);

    /** The runnable to execute. */
    final Runnable runnable;

    final DefaultThreadPoolManager tpm;

    /** The name of the daemon. */
    final String daemonName;

    final Method method;

    /**
     * Creates a new daemon thread.
     *
     */
    AnnotatedDaemonThread(Method method, DefaultThreadPoolManager tpm, Runnable runnable, String name) {
        // The name given here is also the daemon's key in the manager's map.
        super(name);
        this.method = Objects.requireNonNull(method);
        this.runnable = Objects.requireNonNull(runnable);
        this.tpm = Objects.requireNonNull(tpm);
        this.daemonName = name;

        // Daemon status lets the JVM exit while a daemon method is still running.
        ThreadUtil.lazySetDaemon(this, true);
        ThreadUtil.lazySetPriority(this, Thread.NORM_PRIORITY);
    }

    /** {@inheritDoc} */
    @Override
    public Thread getThread() {
        return this;
    }

    @Override
    public void join(long timeout, TimeUnit unit) throws InterruptedException {
        // The sub-millisecond rest goes in as nanos, so a timeout under one millisecond waits a
        // short while instead of truncating to 0, which Thread.join treats as no limit.
        join(unit.toMillis(timeout), (int) (unit.toNanos(timeout) % 1_000_000));
    }

    /**
     * Runs the daemon method, logging any failure and removing the daemon from the thread pool manager afterwards.
     */
    @Override
    public final void run() {
        try {
            // A failure is logged and then rethrown, so the thread's uncaught exception handler
            // still receives it.
            runnable.run();
        } catch (Throwable t) {
            LOGGER.error("Daemon method '" + ReflectionFormatter.format(method) + " failed", t);
            throw t;
        } finally {
            // Runs on both normal and failed exit, freeing the daemon name and dropping the thread
            // from getDaemons.
            tpm.removeDaemon(this);
        }
        // Reached only when the method returns normally.
        LOGGER.debug("Daemon method '" + ReflectionFormatter.format(method) + " has exited");
    }
}
