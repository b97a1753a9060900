package org.fenlevo.internal.container.componenthandler;

import java.util.concurrent.TimeUnit;

/**
 * An instance of this class is responsible for running all the tasks at a specific level. This class is also
 * responsible for setting the state to (failed) shutdown when it fails running a task.
 */
public interface LevelRunner {

    /**
     * Awaits starting of the specified level.
     *
     * There is no need to call this methods from a component handler, then it would be easier to use
     * {@link #trySchedule(int, ThrowableRunnable)}
     *
     * @param n
     *            the level to wait for
     * @throws InterruptedException
     *             if the current thread was interrupted while waiting
     */
    void awaitLevel(int n) throws InterruptedException;

    /**
     * Awaits starting of the specified level for up to the specified waiting time.
     *
     * There is no need to call this methods from a component handler, then it would be easier to use
     * {@link #trySchedule(int, ThrowableRunnable)}
     *
     * @param level
     *            the level to wait for
     * @param timeout
     *            the maximum time to wait
     * @param unit
     *            the time unit of the timeout argument
     * @return {@code true} if this level has been started and {@code false} if the waiting time elapsed before the
     *         level was started
     * @throws InterruptedException
     *             if the current thread was interrupted while waiting
     */
    boolean awaitLevel(int level, long timeout, TimeUnit unit) throws InterruptedException;

    /**
     * Awaits termination of this level runner.
     *
     * @throws InterruptedException
     *             if the current thread was interrupted while waiting
     */
    void awaitTermination() throws InterruptedException;

    /**
     * Awaits termination of this level runner for up to the specified waiting time.
     *
     * @param timeout
     *            the maximum time to wait
     * @param unit
     *            the time unit of the timeout argument
     * @return {@code true} if this level runner has terminated and {@code false} if the waiting time elapsed first
     * @throws InterruptedException
     *             if the current thread was interrupted while waiting
     */
    boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;

    /**
     * Returns the current level this runner is executing.
     *
     * @return an integer indicating the current level this level runner is executing. If no tasks are currently running
     *         0 is returned, or {@link Integer#MAX_VALUE} once this runner has terminated.
     */
    int getCurrentLevel();

    /**
     * Returns whether this level runner has terminated.
     *
     * @return {@code true} if this level runner has terminated, otherwise {@code false}
     */
    boolean isTerminated();

    /**
     * Executes all the tasks.
     */
    void executeTasks();

    /**
     * Tries to schedule the specified runnable to be run at the specified level.
     *
     * @param level
     *            the level to run the task at
     * @param runnable
     *            the runnable to be run
     * @return {@code true} if the task was scheduled, {@code false} if the task cannot be run because it was too late,
     *         see {@link #getCurrentLevel()}
     */
    boolean trySchedule(int level, ThrowableRunnable runnable);
}
