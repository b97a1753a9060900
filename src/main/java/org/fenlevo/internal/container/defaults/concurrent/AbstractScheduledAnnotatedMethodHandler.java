/*
 * Base for annotation handlers that, when a component runs, turn the annotation into a Schedule
 * and run the annotated method on a named scheduled executor from the ThreadManager service;
 * subclasses supply the Schedule and the pool name. componentRun builds a DefaultScheduledContext,
 * wires an InvokingRunnable into it, stores it weakly as the attachment and schedules it, and
 * componentStop cancels it if it is still reachable. verify0 is a shared argument check for
 * subclasses.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ScheduledExecutorService;

import org.fenlevo.container.Container;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.concurrent.SchedulingContext;
import org.fenlevo.container.concurrent.ThreadManager;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.internal.container.defaults.concurrent.scheduling.Schedule;
import org.fenlevo.internal.container.servicemanager.util.InvokingRunnable;
import org.fenlevo.internal.lang.reflect.MethodUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * An annotated method handler that can create a {@link SchedulingContext} using the {@link ScheduledExecutorService}s
 * from the {@link ThreadManager} service.
 * <p>
 * 
 * @param <T>
 *            the annotation type
 */
abstract class AbstractScheduledAnnotatedMethodHandler<T extends Annotation>
        extends
        AnnotatedMethodHandler<Container, T, WeakReference<DefaultScheduledContext>> {

    /** {@inheritDoc} */
    @Override
    public void componentRun(
            AnnotatedMethodHandler.Context<Container, T, WeakReference<DefaultScheduledContext>> context)
            throws Exception {
        Schedule schedule = createScheduleFromAnnotation(context.getAnnotation());

        final String threadPoolName = getThreadPoolNameFromAnnotation(context.getAnnotation());

        ThreadManager tpm = context.getService(ThreadManager.class);
        ScheduledExecutorService ses = tpm.getScheduledExecutor(threadPoolName);

        DefaultScheduledContext smc = new DefaultScheduledContext(context.getMethod(), ses);

        ServiceManager sm = context.getService(ServiceManager.class);
        // The ServiceManager is expanded with the scheduling context only when MethodUtil reports
        // a parameter of type SchedulingContext or ServiceManager, so such a method can receive
        // the context it runs under.
        if (MethodUtil.hasParameterOfType(context.getMethod(), SchedulingContext.class, ServiceManager.class)) {
            sm = sm.expand(smc);
        }

        // Cannot use the context.createRunnable() as we have to pass a the expanded sm to the InvokingRunnable
        smc.annotatedMethodRunnable = new InvokingRunnable(context.getInstance(), context.getMethod(), sm);

        // Held weakly, so the attachment alone does not keep the context reachable; componentStop
        // then has nothing to cancel once it has been collected.
        context.setAttachment(new WeakReference<>(smc));

        // Scheduled last, because each run of the internal task calls the runnable set above.
        smc.schedule(schedule);
    }

    /** {@inheritDoc} */
    @Override
    public void componentStop(
            AnnotatedMethodHandler.Context<Container, T, WeakReference<DefaultScheduledContext>> context)
            throws Exception {
        WeakReference<DefaultScheduledContext> attachment = context.getAttachment();
        if (attachment != null) {
            DefaultScheduledContext scheduledContext = attachment.get();
            if (scheduledContext != null) {
                scheduledContext.cancel();
            }
        }
    }

    abstract Schedule createScheduleFromAnnotation(T annotation);

    abstract String getThreadPoolNameFromAnnotation(T annotation);

    /**
     * Rejects a negative initialDelay or a value that is not positive; for example initialDelay 0
     * with value 0 passes the first check and fails the second.
     */
    static void verify0(Method m, long initialDelay, long value, Class<? extends Annotation> annotationType) {
        if (initialDelay < 0) {
            throw new IllegalArgumentException("@" + annotationType.getSimpleName() + " on "
                    + ReflectionFormatter.format(m)
                    + " had an invalid initialDelay (must be >=0), initialDelay = " + initialDelay);
        }
        if (value <= 0) {
            throw new IllegalArgumentException("@" + annotationType.getSimpleName() + " on "
                    + ReflectionFormatter.format(m)
                    + " had an invalid value (must be >0), value = " + value);
        }
    }
}
