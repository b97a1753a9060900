package org.fenlevo.internal.container.servicemanager.util;

import java.lang.reflect.Method;

import org.fenlevo.container.ServiceManager;

/**
 * Invokes a method each time it is run, with the arguments matched by a service manager at that time.
 */
public class InvokingRunnable implements Runnable {

    /** The instance. */
    private final Object instance;

    /** The method. */
    private final Method method;

    /** The service manager matching the arguments. */
    private final ServiceManager sm;

    public InvokingRunnable(Object instance, Method method, ServiceManager sm) {
        this.instance = instance;
        this.method = method;
        this.sm = sm;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        InstantiationUtil.invoke(instance, method, sm);
    }
}
