package org.fenlevo.internal.container.defaults.concurrent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.spi.AnnotatedMethodHandler;
import org.fenlevo.container.spi.StartingLevel;
import org.fenlevo.internal.container.logging.DefaultsLogger;
import org.fenlevo.internal.util.concurrent.ThreadUtil;
import org.fenlevo.util.concurrent.Daemon;
import org.fenlevo.util.concurrent.ThreadPoolManager;
import org.fenlevo.util.configuration.ConfigurationException;

@Service(hidden = true, onlyRegisterIfAbsent = true)
public class DaemonAnnotatedMethodHandler extends
        AnnotatedMethodHandler<Container, Daemon, WeakReference<AnnotatedDaemonThread>> {

    public final static DaemonAnnotatedMethodHandler INSTANCE = new DaemonAnnotatedMethodHandler();

    /** {@inheritDoc} */
    @Override
    public void componentInitialize(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // The cast requires the ThreadPoolManager service to be a DefaultThreadPoolManager,
        // because its daemons map is used.
        DefaultThreadPoolManager tpm = (DefaultThreadPoolManager) context.getService(ThreadPoolManager.class);

        final String threadName = getDaemonName(context);
        AnnotatedDaemonThread thread = new AnnotatedDaemonThread(tpm, context.createRunnable(),
                threadName);
        // Daemon names must be unique within a manager. A second registration under the same name
        // fails, and the message names both runnables.
        tpm.daemons.compute(threadName, (n, t) -> {
            if (t != null) {
                throw new ConfigurationException("Multiple daemons with the name '" + n
                        + "' has been registered via " + t.runnable + " and " + thread.runnable);
            }
            return thread;
        });

        // Fails if no ClassLoader service is available.
        thread.setContextClassLoader(Objects.requireNonNull(context.getService(ClassLoader.class)));

        // Std prio is 5
        ThreadUtil.lazySetPriority(thread, 5);

        context.setAttachment(new WeakReference<>(thread));
    }

    /** {@inheritDoc} */
    @Override
    public void componentRun(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // Without @StartingLevel the daemon starts here. With it, componentStart starts it
        // instead, so only one of the two starts the thread.
        if (!context.getMethod().isAnnotationPresent(StartingLevel.class)) {
            startDaemon(context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void componentStart(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        if (context.getMethod().isAnnotationPresent(StartingLevel.class)) {
            startDaemon(context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void componentStop(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context)
            throws Exception {
        WeakReference<AnnotatedDaemonThread> attachment = context.getAttachment();
        if (attachment != null) {
            AnnotatedDaemonThread thread = attachment.get();
            if (thread != null) {
                // Blocks until the daemon method returns. Nothing here interrupts the thread.
                thread.join();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public short getRunOrderOnStart(Method method, Daemon annotation) {
        return super.getRunOrderOnStart(method, annotation);
    }

    private void startDaemon(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        // The attachment is set in componentInitialize, which must have run first.
        AnnotatedDaemonThread thread = context.getAttachment().get();
        thread.start();
        context.getService(DefaultsLogger.class).annotatedDaemonMethodStartedDebug(context.getMethod(),
                context.getAnnotation(), thread.getId(), thread.getName());
    }

    /**
     * The default name is "SimpleClassName#method Daemon", for example "Cache#evict Daemon". A
     * non-empty annotation name replaces it.
     */
    static String getDaemonName(
            AnnotatedMethodHandler.Context<Container, Daemon, WeakReference<AnnotatedDaemonThread>> context) {
        String threadName = context.getInstance().getClass().getSimpleName() + "#" + context.getMethod().getName()
                + " Daemon";
        if (context.getAnnotation().name().length() > 0) {
            threadName = context.getAnnotation().name();
        }
        return threadName;
    }
}
