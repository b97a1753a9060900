/*
 * Turns a scheduling annotation on a component method into a running DefaultScheduledContext when
 * the component runs, and cancels it when the component stops. Subclasses supply the Schedule and
 * the thread pool name read from their own annotation type. componentRun builds the context, takes
 * a scheduled executor from the ThreadManager, binds the method's arguments through the
 * ServiceManager and stores a weak reference to the context as the handler attachment.
 * componentStop reads that attachment back, so it depends on componentRun having set it; a missing
 * or already collected context is skipped. verify0 holds the range checks that both subclasses
 * share.
 */
package org.fenlevo.internal.container.defaults.concurrent.scheduling;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ScheduledExecutorService;

import org.fenlevo.container.Container;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.concurrent.Daemon;
import org.fenlevo.container.concurrent.SchedulingContext;
import org.fenlevo.container.concurrent.ThreadManager;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.internal.lang.reflect.Invokable;
import org.fenlevo.internal.lang.reflect.MethodUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

abstract class AbstractScheduledAnnotatedMethodHandler<T extends Annotation> extends AnnotatedMethodHandler<Container, T, WeakReference<DefaultScheduledContext>> {

    /** {@inheritDoc} */
    @Override
    public void componentRun(AnnotatedMethodHandler.Context<Container, T, WeakReference<DefaultScheduledContext>> context)
            throws Exception {
        // Methods also marked @Daemon are not scheduled here and get no attachment, so
        // componentStop finds nothing to cancel for them.
        if (context.getMethod().isAnnotationPresent(Daemon.class)) {
            return;
        }
        Schedule schedule = createScheduleFromAnnotation(context.getAnnotation());
        DefaultScheduledContext scheduledContext = new DefaultScheduledContext(context.getMethod(), getExecutor(context));
        ServiceManager sm = context.getService(ServiceManager.class); // Do we also want make this available for each
                                                                      // schedule execution???
        if (MethodUtil.hasParameterOfType(context.getMethod(), SchedulingContext.class, ServiceManager.class)) {
            // When MethodUtil reports a parameter of type SchedulingContext or ServiceManager, the
            // manager is expanded with the new context before the method's arguments are matched,
            // so such a parameter can be bound to this context.
            sm = sm.expand(scheduledContext);
        }
        // The runnable must be set before submit, because the first firing calls it with no null
        // check.
        scheduledContext.annotatedMethodRunnable = new Invokable<>(context.getInstance(), context.getMethod(),
                sm.matchMember(context.getMethod(), context.getInstance()));
        // The context is held only weakly; if it has been collected, componentStop has nothing to
        // cancel.
        context.setAttachment(new WeakReference<>(scheduledContext));
        // Submitting comes last, so the task cannot fire before its runnable and the attachment
        // are in place.
        scheduledContext.submit(schedule);
    }

    private ScheduledExecutorService getExecutor(
            AnnotatedMethodHandler.Context<Container, T, WeakReference<DefaultScheduledContext>> context) {
        if (context.getMethod().isAnnotationPresent(Daemon.class)) {
            throw new UnsupportedOperationException();
        }
        String threadPoolName = getThreadPoolNameFromAnnotation(context.getAnnotation());
        ThreadManager tpm = context.getService(ThreadManager.class);
        return tpm.getScheduledExecutor(threadPoolName);
    }

    /** {@inheritDoc} */
    @Override
    public void componentStop(AnnotatedMethodHandler.Context<Container, T, WeakReference<DefaultScheduledContext>> context)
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
     * Shared check run at initialization: initialDelay may be 0, but value must be at least 1,
     * e.g. initialDelay = 0 and value = 5 pass, while value = 0 throws. The initialDelay check
     * runs first, so when both values are invalid only its message is reported.
     */
    static void verify0(Method method, long initialDelay, long value, Class<? extends Annotation> annotationType) {
        if (initialDelay < 0) {
            throw new IllegalArgumentException(
                    "@" + annotationType.getSimpleName() + " on " + ReflectionFormatter.format(method)
                            + " had an invalid initialDelay (must be >=0), initialDelay = " + initialDelay);
        } else if (value <= 0) {
            throw new IllegalArgumentException("@" + annotationType.getSimpleName() + " on "
                    + ReflectionFormatter.format(method) + " had an invalid value (must be >0), value = " + value);
        }
    }
}
