package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Invokes a method on an instance with fixed arguments each time it is run.
 *
 * @param <T>
 *            the type of the instance
 */
public final class Invokable<T> implements Runnable {

    /** The instance. */
    private final T instance;

    /** The method. */
    private final Method method;

    /** The arguments. */
    private final Object[] args;

    /**
     * Creates a new invokeable.
     *
     * @param instance
     *            the instance to invoke the method on
     * @param method
     *            the method
     * @param args
     *            the arguments
     */
    public Invokable(T instance, Method method, Object[] args) {
        this.instance = instance;
        this.method = method;
        this.args = args;
    }

    /** Invokes the method; an exception thrown by it is rethrown if unchecked, otherwise wrapped. */
    @Override
    public void run() {
        try {
            method.invoke(instance, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(ThrowableUtil.rethrowErrorOrRuntimeException(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
