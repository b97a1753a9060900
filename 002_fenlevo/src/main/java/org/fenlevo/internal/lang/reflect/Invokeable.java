package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a method on an instance with fixed arguments each time it is run.
 *
 * @param <T>
 *            the type of the instance
 */
public final class Invokeable<T> implements Runnable {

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
    public Invokeable(T instance, Method method, Object[] args) {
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
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
