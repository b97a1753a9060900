package org.fenlevo.internal.container.servicemanager.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Invokes constructors, static factory methods and methods. An exception thrown by the invoked executable is rethrown
 * if unchecked, otherwise wrapped in a {@link RuntimeContainerException}.
 */
public final class InstantiationUtil {

    /** Cannot instantiate. */
    private InstantiationUtil() {}

    /** Returns a callable that invokes the method on the instance with the arguments matched by the service manager. */
    public static Callable<?> createCallable(Method method, ServiceManager sm, Object instance) {
        return () -> invoke(instance, method, sm);
    }

    /** Invokes the constructor or static factory method with the arguments. */
    public static Object instantiate(Executable executable, Object[] args) {
        try {
            executable.setAccessible(true);
            return executable instanceof Constructor ? ((Constructor<?>) executable).newInstance(args)
                    : ((Method) executable).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw rethrow(executable, e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw rethrow(executable, e);
        }
    }

    /** Invokes the method on the instance with the arguments that the service manager matches for it. */
    static Object invoke(Object instance, Method method, ServiceManager sm) {
        try {
            return method.invoke(instance, sm.matchMember(method, instance));
        } catch (InvocationTargetException e) {
            throw rethrow(method, e.getCause());
        } catch (IllegalAccessException e) {
            throw rethrow(method, e);
        }
    }

    /** Throws an error or runtime exception as it is, and returns any other wrapped. */
    private static RuntimeException rethrow(Executable executable, Throwable t) {
        return new RuntimeContainerException("Could not invoke " + ReflectionFormatter.format(executable),
                ThrowableUtil.rethrowErrorOrRuntimeException(t));
    }
}
