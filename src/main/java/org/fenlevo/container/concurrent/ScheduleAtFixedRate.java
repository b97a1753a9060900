package org.fenlevo.container.concurrent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-rate scheduling for a method. value is the period, and initialDelay and unit qualify it.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ScheduleAtFixedRate {

    /** Returns the initial delay. The default is no delay. */
    long initialDelay() default 0;

    /** Returns the name of the thread pool the task should be scheduled on. Can be left out. */
    String threadPool() default "schedule.atFixedRate";

    /** Returns the time unit. Default value is {@link TimeUnit#MILLISECONDS} */
    TimeUnit unit() default TimeUnit.MILLISECONDS;

    // Required period between runs, expressed in unit.
    long value();

    String property() default "";
}
