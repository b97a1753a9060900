/*
 * Holds the live scheduling state for one annotated method and lets that method, or its handler,
 * cancel or replace the schedule. Each Schedule is run through an InternalRunnable that wraps the
 * method's runnable and owns its ScheduledFuture; replacing a schedule cancels the old wrapper and
 * creates a new one. runLock is held while the method executes, and rescheduleLock guards
 * internalRunnable and rescheduleAs. A reschedule or cancel from another thread during an
 * execution is parked in rescheduleAs, and run applies it after that execution ends.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.Daemon;
import org.fenlevo.container.concurrent.SchedulingContext;

@Service(exposeAs = SchedulingContext.class)
class DefaultScheduledContext implements SchedulingContext {

    final Method annotatedMethod;

    /**
     * Set by the handler before the first submit; run calls it without a null check.
     */
    Runnable annotatedMethodRunnable;

    InternalRunnable internalRunnable;

    /**
     * Incremented only while runLock is held, so no increment is lost; volatile lets
     * getInvocationCount read it without taking the lock.
     */
    volatile long invocationCount;

    // should we somehow allow people to trigger execution ????
    // TODO start, stop, reschedule??
    Schedule rescheduleAs;

    /**
     * run takes this only after it has released runLock, and submit takes it before runLock, so no
     * thread holds the two locks in opposite orders.
     */
    final ReentrantLock rescheduleLock = new ReentrantLock();

    /**
     * Held for each method execution; submit calls tryLock on it to find out whether another
     * thread is executing the method.
     */
    final ReentrantLock runLock = new ReentrantLock();

    final ScheduledExecutorService ses;

    DefaultScheduledContext(Method annotatedMethod, ScheduledExecutorService ses) {
        this.annotatedMethod = Objects.requireNonNull(annotatedMethod);
        this.ses = Objects.requireNonNull(ses);
    }

    /**
     * Wraps one submission of a Schedule. Once it is cancelled, firings that are already queued
     * skip the method but still run the reschedule step.
     */
    class InternalRunnable implements Runnable {

        ScheduledFuture<?> future;

        volatile boolean isCancelled;

        /**
         * Setting the flag first makes any firing that reaches the check afterwards skip the
         * method; cancel(false) lets an execution that is already running finish without
         * interruption.
         */
        void cancel() {
            this.isCancelled = true; // atomic write so we don't use a CAS here
            ScheduledFuture<?> future = this.future;
            if (future != null) {
                future.cancel(false);
                this.future = null;
            }
        }

        public void run() {
            runLock.lock();
            try {
                if (!isCancelled) {
                    invocationCount++;
                    annotatedMethodRunnable.run();
                }
            } finally {
                runLock.unlock();
            }
            // Applies a parked schedule once runLock has been released: the current wrapper is
            // cancelled, and unless the parked value is CANCEL a fresh wrapper is scheduled with
            // it. For example, a rescheduleWithFixedDelay(0, 5, SECONDS) from another thread
            // during an execution takes effect here when that execution ends.
            rescheduleLock.lock();
            try {
                if (rescheduleAs != null) {
                    cancel();
                    if (rescheduleAs != Schedule.CANCEL) {
                        internalRunnable = new InternalRunnable();
                        internalRunnable.schedule(rescheduleAs);
                    }
                    rescheduleAs = null;
                }
            } finally {
                rescheduleLock.unlock();
            }
        }

        /**
         * Stores the future returned by the Schedule and rejects a null one; CANCEL throws an
         * Error here, which is why run checks for it before scheduling.
         */
        void schedule(Schedule s) {
            this.future = Objects.requireNonNull(s.run(ses, this));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        // The active wrapper is cancelled and dropped, and CANCEL is parked, so an execution still
        // running on another thread schedules no new wrapper when it finishes; a later submit
        // clears the parked CANCEL.
        rescheduleLock.lock();
        try {
            // TODO, first do we want cancel to be allowed if we are not started (currently, yes)
            InternalRunnable internalRunnable = this.internalRunnable;
            if (internalRunnable != null) {
                internalRunnable.cancel();
                this.internalRunnable = null;
            }
            rescheduleAs = Schedule.CANCEL;
        } finally {
            rescheduleLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public long getDelay(TimeUnit unit) {
        InternalRunnable internalRunnable = this.internalRunnable;
        if (internalRunnable != null) {
            ScheduledFuture<?> future = internalRunnable.future;
            if (future != null) {
                return future.getDelay(unit);
            }
        }
        // Also returned when nothing is scheduled, so a result of 0 does not tell an idle context
        // apart from a task that is due now.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public long getInvocationCount() {
        return invocationCount;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDaemon() {
        return annotatedMethod.isAnnotationPresent(Daemon.class);
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext reschedule(long delay, TimeUnit unit) {
        return submit(Schedule.oneTimeSchedule(delay, unit));
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext rescheduleAtFixedRate(long initialDelay, long period, TimeUnit unit) {
        return submit(Schedule.scheduleAtFixedRate(initialDelay, period, unit));
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext rescheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit) {
        return submit(Schedule.scheduleWithFixedDelay(initialDelay, delay, unit));
    }

    /**
     * Replaces the schedule at once unless another thread is executing the method; in that case
     * the schedule is parked, and the last one parked during an execution wins.
     */
    SchedulingContext submit(Schedule schedule) {
        rescheduleLock.lock(); // we should get rid of rescheduleLock, write in runLock instead
        try {
            // Because the lock is reentrant, a call from inside the method on its own executing
            // thread succeeds here and replaces the schedule immediately rather than parking it.
            if (runLock.tryLock()) {
                try {
                    InternalRunnable ir = internalRunnable;
                    if (ir != null) {
                        ir.cancel();
                    }
                    ir = (internalRunnable = new InternalRunnable());
                    ir.schedule(schedule);
                    if (ir != internalRunnable) {
                        ir.cancel();
                    }
                    // This schedule replaces any parked one, including a CANCEL left by an idle cancel.
                    rescheduleAs = null;
                } finally {
                    runLock.unlock();
                }
            } else {
                // Another thread is executing the method, so run applies this schedule after that
                // execution finishes.
                rescheduleAs = schedule;
            }
        } finally {
            rescheduleLock.unlock();
        }
        return this;
    }
}
