/*
 * Runtime-retained method annotation in which only value has no default; the initial delay, thread
 * pool name and unit fall back to zero, a named pool and milliseconds.
 */
package org.fenlevo.container.concurrent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ScheduleWithFixedDelay {

    long initialDelay() default 0L;

    String threadPool() default "schedule.withFixedDelay";

    TimeUnit unit() default TimeUnit.MILLISECONDS;

    // Every use must set this member, and it is read in the unit given by unit().
    long value();
}
