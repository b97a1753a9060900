/*
 * Handles @ScheduleAtFixedRate on component methods. It supplies the fixed-rate Schedule and the
 * annotation's thread pool name to the shared handler. At initialization it validates the
 * annotation's delays and rejects a method that also carries @ScheduleWithFixedDelay.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import java.lang.ref.WeakReference;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.ScheduleAtFixedRate;
import org.fenlevo.container.concurrent.ScheduleWithFixedDelay;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

@Service(hidden = true, onlyRegisterIfAbsent = true)
public class ScheduleAtFixedRateAnnotatedMethodHandler extends AbstractScheduledAnnotatedMethodHandler<ScheduleAtFixedRate> {

    public static final ScheduleAtFixedRateAnnotatedMethodHandler INSTANCE = new ScheduleAtFixedRateAnnotatedMethodHandler();

    @Override
    Schedule createScheduleFromAnnotation(ScheduleAtFixedRate annotation) {
        return Schedule.scheduleAtFixedRate(annotation);
    }

    @Override
    String getThreadPoolNameFromAnnotation(ScheduleAtFixedRate annotation) {
        return annotation.threadPool();
    }

    /** {@inheritDoc} */
    @Override
    public void componentInitialize(
            AnnotatedMethodHandler.Context<Container, ScheduleAtFixedRate, WeakReference<DefaultScheduledContext>> context) {
        // The range check runs first, so a method with value = 0 fails here before the
        // conflicting-annotation check is reached.
        verify0(context.getMethod(), context.getAnnotation().initialDelay(), context.getAnnotation().value(),
                ScheduleAtFixedRate.class);
        // The fixed-delay handler does not repeat this check, so a method with both annotations is
        // reported once, with this handler's message.
        if (context.getMethod().isAnnotationPresent(ScheduleWithFixedDelay.class)) {
            throw new IllegalArgumentException(ReflectionFormatter.format(context.getMethod()) + " has both a @"
                    + ScheduleAtFixedRate.class + " and @" + ScheduleWithFixedDelay.class
                    + " annotation. Only one can be present at the same time");
        }
    }
}
