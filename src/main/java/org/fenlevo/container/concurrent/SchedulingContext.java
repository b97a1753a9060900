/*
 * Declares how to cancel, inspect and reschedule a scheduled item, with every delay read in the
 * given TimeUnit; each of the three reschedule methods returns a SchedulingContext.
 */
package org.fenlevo.container.concurrent;

import java.util.concurrent.TimeUnit;

public interface SchedulingContext {

    void cancel();

    long getDelay(TimeUnit unit);

    long getInvocationCount();

    boolean isDaemon();

    SchedulingContext reschedule(long delay, TimeUnit unit);

    SchedulingContext rescheduleAtFixedRate(long initialDelay, long period, TimeUnit unit);

    SchedulingContext rescheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit);
}
