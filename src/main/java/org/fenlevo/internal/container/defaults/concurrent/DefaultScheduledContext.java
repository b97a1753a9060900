/*
 * Keeps one annotated method scheduled on a ScheduledExecutorService and lets it be cancelled or
 * rescheduled while it may be running. Each schedule is carried by an InternalRunnable holding its
 * future, and replacing the schedule cancels the old one and creates a new one. rescheduleLock
 * guards changes to internalRunnable and rescheduleAs, and runLock is held while the method runs.
 * A reschedule from another thread during a run is parked in rescheduleAs and applied by that run
 * once the method returns.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.SchedulingContext;
import org.fenlevo.internal.container.defaults.concurrent.scheduling.Schedule;

@Service(exposeAs = SchedulingContext.class)
class DefaultScheduledContext implements SchedulingContext {

    final Method annotatedMethod;

    /**
     * Set by the handler before schedule is first called; each run invokes it.
     */
    Runnable annotatedMethodRunnable;

    InternalRunnable internalRunnable;

    volatile long invocationCount;

    /**
     * A schedule to apply after the current run; Schedule.CANCEL means stop instead of
     * rescheduling.
     */
    Schedule rescheduleAs;

    final ReentrantLock rescheduleLock = new ReentrantLock();

    final ReentrantLock runLock = new ReentrantLock();

    final ScheduledExecutorService ses;

    DefaultScheduledContext(Method annotatedMethod, ScheduledExecutorService ses) {
        this.annotatedMethod = Objects.requireNonNull(annotatedMethod);
        this.ses = Objects.requireNonNull(ses);
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        rescheduleLock.lock();
        try {
            InternalRunnable internalRunnable = this.internalRunnable;
            if (internalRunnable != null) {
                internalRunnable.cancel();
                this.internalRunnable = null;
            }
            // The marker also replaces any schedule parked by a reschedule, so a run still in
            // progress will not start it again.
            rescheduleAs = Schedule.CANCEL;
        } finally {
            rescheduleLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public long getDelay(TimeUnit unit) {
        InternalRunnable internalRunnable = this.internalRunnable;
        ScheduledFuture<?> future = internalRunnable == null ? null : internalRunnable.future;
        // 0 when nothing is scheduled
        return future == null ? 0 : future.getDelay(unit);
    }

    /** {@inheritDoc} */
    @Override
    public long getInvocationCount() {
        return invocationCount;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDaemon() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext reschedule(long delay, TimeUnit unit) {
        return schedule(Schedule.oneTimeSchedule(delay, unit));
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext rescheduleAtFixedRate(long initialDelay, long period, TimeUnit unit) {
        return schedule(Schedule.scheduleAtFixedRate(initialDelay, period, unit));
    }

    /** {@inheritDoc} */
    @Override
    public SchedulingContext rescheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit) {
        return schedule(Schedule.scheduleWithFixedDelay(initialDelay, delay, unit));
    }

    SchedulingContext schedule(Schedule p) {
        rescheduleLock.lock();
        try {
            // tryLock also succeeds for a thread that already holds runLock, as ReentrantLock is
            // reentrant, so a reschedule from inside the annotated method is applied here at once.
            if (runLock.tryLock()) {
                try {
                    InternalRunnable ir = this.internalRunnable;
                    if (ir != null) {
                        ir.cancel();
                    }

                    ir = internalRunnable = new InternalRunnable();
                    ir.schedule(p);
                    // Applied now, so a marker left by an earlier cancel must not stop it.
                    rescheduleAs = null;

                    if (ir != internalRunnable) {
                        ir.cancel();
                    }
                } finally {
                    runLock.unlock();
                }
            } else {
                // currently running, schedule the next later
                rescheduleAs = p;
            }
        } finally {
            rescheduleLock.unlock();
        }
        return this;
    }

    class InternalRunnable implements Runnable {

        ScheduledFuture<?> future;

        volatile boolean isCancelled;

        void cancel() {
            isCancelled = true;
            ScheduledFuture<?> future = this.future;
            if (future != null) {
                future.cancel(false);
                this.future = null;
            }
        }

        /** {@inheritDoc} */
        @Override
        public void run() {
            runLock.lock();
            try {
                // A run already queued by the executor when its future was cancelled with
                // cancel(false) skips the method.
                if (!isCancelled) {
                    // Only incremented under runLock, so concurrent runs do not lose counts.
                    invocationCount++;
                    annotatedMethodRunnable.run();
                }
            } finally {
                runLock.unlock();
            }
            rescheduleLock.lock();
            try {
                if (rescheduleAs != null) {
                    // This is InternalRunnable.cancel, stopping this schedule before a parked one
                    // replaces it or before it is left cancelled.
                    cancel();
                    if (rescheduleAs != Schedule.CANCEL) {
                        (internalRunnable = new InternalRunnable()).schedule(rescheduleAs);
                    }
                    rescheduleAs = null;
                }
            } finally {
                rescheduleLock.unlock();
            }
        }

        void schedule(Schedule s) {
            // s.run returns the future for this task; a null result throws NullPointerException
            // here.
            future = Objects.requireNonNull(s.run(ses, this));
        }
    }
}
