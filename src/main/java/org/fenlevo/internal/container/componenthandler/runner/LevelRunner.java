package org.fenlevo.internal.container.componenthandler.runner;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks grouped by integer level in ascending order, finishing each level before the next
 * higher one starts. A task can only be added to a level that has not been reached yet.
 * trySchedule reports false otherwise, so callers must handle rejection rather than assume the
 * task will run.
 */
public interface LevelRunner {

    /**
     * Causes the current thread to wait until the specified level has been finished (terminated), unless the thread is
     * {@link Thread#interrupt interrupted}.
     * <p>
     * If the specified level is &le 0 or the level has already been finished (terminated) then this method returns
     * immediately.
     * 
     * @param level
     *            the level which must be finished before this method returns
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    void awaitLevelFinished(int level) throws InterruptedException;

    /**
     * Causes the current thread to wait until the specified level has been finished (terminated), unless the thread is
     * {@link Thread#interrupt interrupted}.
     * <p>
     * If the specified level is &le 0 or the level has already been finished (terminated) then this method returns
     * immediately.
     * 
     * @param level
     *            the level which must be finished before this method returns
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    boolean awaitLevelFinished(int level, long timeout, TimeUnit unit) throws InterruptedException;

    /**
     * Causes the current thread to wait until this entire service has been terminated, except if the thread is
     * {@link Thread#interrupt interrupted}.
     * 
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    void awaitTermination() throws InterruptedException;

    /**
     * Causes the current thread to wait until this entire service has been terminated,
     * <p>
     * If the thread is {@link Thread#interrupt interrupted} wait and this method throws and interrupted exception.
     * <p>
     * If the timeout elapses before this entire service is terminated this method returns false.
     * 
     * @param timeout
     *            the maximum time to wait
     * @param unit
     *            the unit of the timeout argument
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;

    /**
     * Returns the current level that is being executed.
     * <p>
     * This method can be used for auditing purposes, but do not depend on the result of this method to schedule levels.
     * Use
     * 
     * <pre>
     * awaitLevelFinished
     * </pre>
     * 
     * instead.
     * <p>
     * 
     * @return the current level
     */
    int getCurrentLevel();

    /**
     * Returns true once the runner has finished, either because every level ran or because it
     * stopped after shutdown. After that, no further tasks can be scheduled and awaitTermination
     * returns immediately.
     */
    boolean isTerminated();

    /**
     * Executes this component in parallel using the specified {@link ForkJoinPool}.
     */
    void runInParallel(ForkJoinPool pool);

    /**
     * Executes this component in a serial manner. This means the thread that invokes this method runs this component.
     * The method returns when all levels has been executed in order.
     */
    void runSerially();

    /**
     * Initializes a shutdown on this scheduler. No new callables can be scheduled after this call.
     */
    void shutdown();

    /**
     * Schedules a callable on the specified level. If the level has already been executed this method return false.
     * 
     * @param level
     *            the level the callable should be ran at
     * @param runnable
     *            the service the manipulate.
     * @return true if the callable was scheduled, otherwise false.
     */
    boolean trySchedule(int level, Runnable runnable);
}
