/*
 * Handles @ScheduleWithFixedDelay on component methods by supplying the fixed-delay Schedule and
 * the annotation's thread pool name to the shared handler. Initialization only range-checks
 * initialDelay and value; a method that also has @ScheduleAtFixedRate is rejected by the
 * fixed-rate handler.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import java.lang.ref.WeakReference;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.ScheduleWithFixedDelay;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;

@Service(hidden = true, onlyRegisterIfAbsent = true)
public class ScheduleWithFixedDelayAnnotatedMethodHandler extends AbstractScheduledAnnotatedMethodHandler<ScheduleWithFixedDelay> {

    public static final ScheduleWithFixedDelayAnnotatedMethodHandler INSTANCE = new ScheduleWithFixedDelayAnnotatedMethodHandler();

    @Override
    Schedule createScheduleFromAnnotation(ScheduleWithFixedDelay annotation) {
        return Schedule.scheduleWithFixedDelay(annotation);
    }

    @Override
    String getThreadPoolNameFromAnnotation(ScheduleWithFixedDelay annotation) {
        return annotation.threadPool();
    }

    /** {@inheritDoc} */
    @Override
    public void componentInitialize(
            AnnotatedMethodHandler.Context<Container, ScheduleWithFixedDelay, WeakReference<DefaultScheduledContext>> context) {

        // Rejects a negative initialDelay or a value below 1, such as value = 0, at
        // initialization, before componentRun would build the schedule.
        verify0(context.getMethod(), context.getAnnotation().initialDelay(),
                context.getAnnotation().value(), ScheduleWithFixedDelay.class);
    }
}
