/*
 * Injects a value by calling a one-argument method, such as a setter, on the component instance.
 * The value comes from the superclass's parameter-based inject, and the method is then invoked
 * reflectively with it. getName reports the method name with a leading "set" removed.
 */
package org.fenlevo.internal.container.componenthandler;

import static org.fenlevo.internal.lang.reflect.ReflectionFormatter.format;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;

class InjectMethodParameterContext<C extends Container, A extends Annotation, T> extends InjectParameterContext<C, A, T>
        implements ThrowableRunnable {

    private final Method method;

    private final String name;

    InjectMethodParameterContext(C container, AnnotatedFieldOrParameterInjector<C, A, T> handler,
            InternalServiceManager ism, Method method, Parameter parameter, A annotation, Object instance) {
        super(container, handler, ism, parameter, annotation, instance);
        this.method = Objects.requireNonNull(method);
        // Computed once, because getName may be called repeatedly by the handler.
        this.name = removeSetter(method.getName());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Examples: "setFoo" gives "foo", and "setX" gives "x". "setURL" gives "URL", since a name
     * whose first two letters are uppercase is kept as is. "set", "getFoo" and null are returned
     * unchanged.
     */
    static String removeSetter(String name) {
        if (name != null && name.length() > 3 && name.startsWith("set")) {
            name = name.substring(3);
            if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) {
                return name;
            }
            char[] chars = name.toCharArray();
            chars[0] = Character.toLowerCase(chars[0]);
            return new String(chars);
        }
        return name;
    }

    @SuppressWarnings("PMD.AvoidThrowingNullPointerException")
    @Override
    public void run() throws Throwable {
        Object result = inject();
        try {
            // Passes exactly one argument, so a method with any other arity fails with an
            // unchecked IllegalArgumentException.
            method.invoke(getInstance(), result);
        } catch (IllegalAccessException e) {
            throw new ContainerInjectionException("Could not inject field " + format(method), e);
        } catch (InvocationTargetException e) {
            // Unwrapped so that the method's own exception reaches whoever runs this task, not the
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
