package org.fenlevo.internal.container.defaults.concurrent;

import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.Module;
import org.fenlevo.internal.container.defaults.concurrent.scheduling.ScheduleAtFixedRateAnnotatedMethodHandler;
import org.fenlevo.internal.container.defaults.concurrent.scheduling.ScheduleWithFixedDelayAnnotatedMethodHandler;

/**
 * A module that registers the thread pool manager and the handlers for scheduled and daemon methods.
 *
 */
public class ConcurrentModule extends Module {

    public static final ConcurrentModule INSTANCE = new ConcurrentModule();

    /**
     * Creates a new thread module.
     */
    public ConcurrentModule() {
        super("concurrent");
    }

    @Override
    protected void configure(ContainerComposer composer) {
        // The manager is registered before the handlers because the daemon handler looks up
        // ThreadManager and casts it to DefaultThreadPoolManager.
        composer.registerService(DefaultThreadPoolManager.class);
        composer.registerService(ScheduleWithFixedDelayAnnotatedMethodHandler.class);
        composer.registerService(ScheduleAtFixedRateAnnotatedMethodHandler.class);

        composer.registerService(DaemonAnnotatedMethodHandler.class);
    }
}
