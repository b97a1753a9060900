/*
 * Strategy objects that turn a timing choice into a call on a ScheduledExecutorService. Each
 * subclass validates its arguments when it is built, and its run submits the given Runnable with
 * schedule, scheduleAtFixedRate or scheduleWithFixedDelay and returns the resulting future. Static
 * factories build them from raw values or from the ScheduleAtFixedRate and ScheduleWithFixedDelay
 * annotations. CANCEL is a marker value compared by identity, and calling run on it throws an
 * Error.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fenlevo.container.concurrent.ScheduleAtFixedRate;
import org.fenlevo.container.concurrent.ScheduleWithFixedDelay;

/** Instances of this class can be used to schedule invocations of a one time task, or for scheduling a regular task. */
public abstract class Schedule {

    /**
     * Submits r to ses and returns the future that controls it; callers keep that future so they
     * can cancel the task later.
     */
    public abstract ScheduledFuture<?> run(ScheduledExecutorService ses, Runnable r);

    /**
     * Identity marker for a requested cancellation; it must be filtered out before anything calls
     * run on it.
     */
    public static final Schedule CANCEL = new Schedule() {

        @Override
        public ScheduledFuture<?> run(ScheduledExecutorService ses, Runnable r) {
            throw new Error("Cannot run this schedule");
        }
    };

    private static class RescheduleAtFixedRateSchedule extends Schedule {

        final long initialDelay;

        final long period;

        final TimeUnit unit;

        RescheduleAtFixedRateSchedule(long initialDelay, long period, TimeUnit unit) {
            // An initialDelay of 0 is allowed but the period must be positive: (0, 10, SECONDS)
            // runs at once and then every 10 seconds, while (5, 0, SECONDS) throws.
            if (initialDelay < 0) {
                throw new IllegalArgumentException(
                        "initialDelay must be 0 or greater, was " + initialDelay);
            }
            if (period <= 0) {
                throw new IllegalArgumentException("period must be greater than 0, was " + period);
            }
            this.initialDelay = initialDelay;
            this.unit = Objects.requireNonNull(unit, "TimeUnit is null");
            this.period = period;
        }

        /** {@inheritDoc} */
        @Override
        public ScheduledFuture<?> run(ScheduledExecutorService ses, Runnable r) {
            // Periods are measured from start times, so if one execution runs long the next one
            // starts late rather than running at the same time.
            return ses.scheduleAtFixedRate(r, initialDelay, period, unit);
        }
    }

    private static class RescheduleWithFixedDelaySchedule extends Schedule {

        final long delay;

        final long initialDelay;

        final TimeUnit unit;

        RescheduleWithFixedDelaySchedule(long initialDelay, long delay, TimeUnit unit) {
            if (initialDelay < 0) {
                throw new IllegalArgumentException(
                        "initialDelay must be 0 or greater, was " + initialDelay);
            }
            if (delay <= 0) {
                throw new IllegalArgumentException("delay must be greater than 0, was " + delay);
            }
            this.initialDelay = initialDelay;
            this.unit = Objects.requireNonNull(unit, "TimeUnit is null");
            this.delay = delay;
        }

        /** {@inheritDoc} */
        @Override
        public ScheduledFuture<?> run(ScheduledExecutorService ses, Runnable r) {
            // The delay is counted from the end of each execution; with a delay of 5 seconds and a
            // 2-second run, starts are 7 seconds apart.
            return ses.scheduleWithFixedDelay(r, initialDelay, delay, unit);
        }
    }

    private static class OneTimeSchedule extends Schedule {
        final long delay;

        final TimeUnit unit;

        OneTimeSchedule(long delay, TimeUnit unit) {
            // Unlike the repeating schedules, a one-time delay of 0 is rejected, so the delay must
            // be at least 1 unit.
            if (delay <= 0) {
                throw new IllegalArgumentException("delay must be greater than 0, was " + delay);
            }
            this.delay = delay;
            this.unit = Objects.requireNonNull(unit, "TimeUnit is null");
        }

        /** {@inheritDoc} */
        @Override
        public ScheduledFuture<?> run(ScheduledExecutorService ses, Runnable r) {
            return ses.schedule(r, delay, unit);
        }
    }

    public static Schedule oneTimeSchedule(long delay, TimeUnit unit) {
        return new OneTimeSchedule(delay, unit);
    }

    public static Schedule scheduleAtFixedRate(long initialDelay, long period, TimeUnit unit) {
        return new RescheduleAtFixedRateSchedule(initialDelay, period, unit);
    }

    /**
     * The annotation's value becomes the period, and its initialDelay and unit pass through
     * unchanged to the validating constructor.
     */
    public static Schedule scheduleAtFixedRate(ScheduleAtFixedRate s) {
        return scheduleAtFixedRate(s.initialDelay(), s.value(), s.unit());
    }

    public static Schedule scheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit) {
        return new RescheduleWithFixedDelaySchedule(initialDelay, delay, unit);
    }

    /**
     * The annotation's value becomes the delay between the end of one execution and the start of
     * the next.
     */
    public static Schedule scheduleWithFixedDelay(ScheduleWithFixedDelay s) {
        return scheduleWithFixedDelay(s.initialDelay(), s.value(), s.unit());
    }
}
