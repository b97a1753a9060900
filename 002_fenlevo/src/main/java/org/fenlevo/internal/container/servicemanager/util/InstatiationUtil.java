package org.fenlevo.internal.container.servicemanager.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Instantiates objects through constructors and static factory methods.
 */
public final class InstatiationUtil {

    /** Cannot instantiate. */
    private InstatiationUtil() {}

    /**
     * Invokes the constructor or static factory method with the arguments. An exception thrown by it is rethrown if
     * unchecked, otherwise wrapped in a {@link RuntimeContainerException}.
     */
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

    /** Throws an error or runtime exception as it is, and returns any other wrapped. */
    static RuntimeException rethrow(Executable executable, Throwable t) {
        return new RuntimeContainerException("Could not invoke " + ReflectionFormatter.format(executable),
                ThrowableUtil.rethrowErrorOrRuntimeException(t));
    }
}
