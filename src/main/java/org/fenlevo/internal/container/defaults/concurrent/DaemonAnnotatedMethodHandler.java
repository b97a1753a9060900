/*
 * Runs each Daemon-annotated method on its own thread, tied to the component lifecycle.
 * componentInitialize builds an AnnotatedDaemonThread and registers it under a unique name in the
 * thread pool manager's daemons map. It then stores a weak reference to the thread as the context
 * attachment. Either componentRun or componentStart starts that thread, depending on whether the
 * method carries StartingAtLevel. componentStop interrupts the thread and waits for it to end.
 * Initialization must therefore come before run, start or stop, and the thread removes its own map
 * entry when the method exits.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.Daemon;
import org.fenlevo.container.concurrent.ThreadManager;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.container.lifecycle.StartingAtLevel;
import org.fenlevo.internal.container.logging.DefaultsLogger;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.util.ConfigurationException;
import org.fenlevo.util.logging.Logger;

/**
 * Responsible for handling and registering all {@link Daemon} annotation found in the container.
 */
@Service(hidden = true, onlyRegisterIfAbsent = true)
public class DaemonAnnotatedMethodHandler extends AnnotatedMethodHandler<Container, Daemon, WeakReference<AnnotatedDaemonThread>> {

    final Logger LOGGER = Logger.get(DaemonAnnotatedMethodHandler.class);
    public static final DaemonAnnotatedMethodHandler INSTANCE = new DaemonAnnotatedMethodHandler();

    /** {@inheritDoc} */
    @Override
    public void componentInitialize(AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // The cast requires the ThreadManager service to be a DefaultThreadPoolManager, because
        // the daemons map and removeDaemon are package-level members of that class; any other
        // implementation fails here with ClassCastException.
        DefaultThreadPoolManager tpm = (DefaultThreadPoolManager) context.getService(ThreadManager.class);
        String threadName = getDaemonName(context);
        // The thread is built but not started here; starting waits for componentRun or
        // componentStart.
        AnnotatedDaemonThread thread = new AnnotatedDaemonThread(context.getMethod(), tpm, context.createRunnable(), threadName); // create thread

        //We put the daemon into the thread manager, daemon names must be unique
        tpm.daemons.compute(threadName, (n, t) -> {
            // The compute call runs atomically per name. If a thread is already registered, the
            // exception leaves the existing mapping unchanged, so the first daemon keeps the name
            // and the second component fails to initialize.
            if (t != null) {
                throw new ConfigurationException("Multiple daemons with the name '" + n + "' has been registered via "
                                                 + ((AnnotatedDaemonThread)t).runnable + " and " + thread.runnable);
            }
            return thread;
        });

        // This is set before the thread starts, so the daemon method runs with the container's
        // class loader. If no ClassLoader service is available, requireNonNull throws
        // NullPointerException.
        thread.setContextClassLoader(Objects.requireNonNull(context.getService(ClassLoader.class)));

        // So we can start the thread later on.
        context.setAttachment(new WeakReference<>(thread));
        LOGGER.trace(context.getMethod() + " has been added as a scheduled deamon method");
    }

    /** {@inheritDoc} */
    @Override
    public void componentRun(Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // Exactly one of componentRun and componentStart starts the thread. Methods without
        // StartingAtLevel start here, and methods with it start in componentStart, so neither path
        // calls start twice.
        if (!context.getMethod().isAnnotationPresent(StartingAtLevel.class)) {
            startDaemon(context);
            LOGGER.debug("Daemon method '" + ReflectionFormatter.format(context.getMethod()) + " has been started");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void componentStart(Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        if (context.getMethod().isAnnotationPresent(StartingAtLevel.class)) {
            startDaemon(context);
            LOGGER.debug("Daemon method '" + ReflectionFormatter.format(context.getMethod()) + " has been started");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void componentStop(Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) throws Exception {
        // The attachment is null if componentInitialize never ran for this context. In that case
        // there is nothing to stop.
        WeakReference<AnnotatedDaemonThread> attachment = context.getAttachment();
        if (attachment != null) {
            // The referent is null once the thread has been garbage collected. The thread is held
            // strongly only by the daemons map and by its own life, so there is then nothing to
            // interrupt.
            AnnotatedDaemonThread thread = attachment.get();
            if (thread != null) {
                // The daemon method is interrupted, and stopping blocks until it returns.
                thread.interrupt();
                // The join has no timeout, so componentStop waits until the daemon method returns.
                // A method that ignores interruption keeps stop waiting.
                thread.join();
            }
        }
    }

    @Override
    public short getRunOrderOnStart(Method method, Daemon annotation) {
        return super.getRunOrderOnStart(method, annotation);
    }

    /**
     * Starts the thread.
     *
     */
    private void startDaemon(Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // This assumes componentInitialize has set the attachment and the thread is still
        // referenced; otherwise it throws NullPointerException. Calling Thread.start a second time
        // would throw IllegalThreadStateException.
        AnnotatedDaemonThread thread = context.getAttachment().get();
        thread.start();
        context.getService(DefaultsLogger.class).annotatedDaemonMethodStartedDebug(context.getMethod(),
                context.getAnnotation(), thread.getId(), thread.getName());
    }

    /**
     * The default name is built from the instance's simple class name and the method name. For
     * example, class Poller with method poll gives "Poller#poll Daemon". A non-empty annotation
     * name, such as "ticker", replaces it entirely.
     */
    static String getDaemonName(Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        String threadName = context.getInstance().getClass().getSimpleName() + '#' + context.getMethod().getName() + " Daemon";
        if (context.getAnnotation().name().length() > 0) {
            threadName = context.getAnnotation().name();
        }
        return threadName;
    }
}
