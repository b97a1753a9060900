package org.fenlevo.internal.container.servicemanager.util;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.fenlevo.container.ServiceManager;

/**
 * Invokes methods with their arguments matched by a service manager.
 */
public final class ServiceManagerUtil {

    /** Cannot instantiate. */
    private ServiceManagerUtil() {}

    /** Returns a callable that invokes the method on the instance with the arguments matched by the service manager. */
    public static Callable<?> createCallable(Method method, ServiceManager sm, Object instance) {
        return () -> invoke(instance, method, sm);
    }

    /** Invokes the method on the instance with the arguments that the service manager matches for it. */
    static Object invoke(Object instance, Method method, ServiceManager sm) {
        try {
            return method.invoke(instance, sm.matchMember(method, instance));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw InstatiationUtil.rethrow(method, e.getCause());
        } catch (IllegalAccessException e) {
            throw InstatiationUtil.rethrow(method, e);
        }
    }
}
