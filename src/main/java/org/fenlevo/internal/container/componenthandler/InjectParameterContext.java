/*
 * Provides the context for injecting into a method or constructor parameter. Its getters describe
 * the parameter, its declaring executable and that executable's class. inject asks the handler for
 * a value and checks it against the parameter type. Unlike the field context, it only produces the
 * value; applying it is left to subclasses such as the method-parameter context.
 */
package org.fenlevo.internal.container.componenthandler;

import static org.fenlevo.internal.lang.reflect.ReflectionFormatter.format;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.lang.reflect.ClassUtil;

@SuppressWarnings("PMD.PrematureDeclaration")
class InjectParameterContext<C extends Container, A extends Annotation, T> extends InjectContext<C, A, T> {

    private final Parameter parameter;

    InjectParameterContext(C container, AnnotatedFieldOrParameterInjector<C, A, T> handler, InternalServiceManager ism,
            Parameter parameter, A annotation, Object instance) {
        super(container, ism, handler, instance, annotation);
        this.parameter = Objects.requireNonNull(parameter);
    }

    @Override
    public Field getField() {
        // A parameter target has no field.
        return null;
    }

    @Override
    public String getName() {
        // Parameter.getName yields synthetic names such as arg0 unless the class was compiled with
        // parameter names kept.
        return parameter.getName();
    }

    @Override
    public Parameter getParameter() {
        return parameter;
    }

    @Override
    public Type getParameterizedType() {
        return parameter.getParameterizedType();
    }

    @Override
    public Class<?> getTargetClass() {
        // The class declaring the method or constructor that owns this parameter.
        return parameter.getDeclaringExecutable().getDeclaringClass();
    }

    @Override
    public AnnotatedElement getTargetElement() {
        return parameter;
    }

    @Override
    public Member getTargetMember() {
        // The member is the enclosing method or constructor, because a parameter is not itself a
        // Member.
        return parameter.getDeclaringExecutable();
    }

    @Override
    public Class<?> getType() {
        return parameter.getType();
    }

    /**
     * Runtime exceptions from the handler pass through, and checked ones become
     * ContainerInjectionException. A primitive parameter type is boxed before the check, so an int
     * parameter accepts an Integer result. A null result is rejected only for primitive types,
     * because reflective invocation cannot pass null for them.
     */
    Object inject() {
        Object result;
        try {
            result = handler.componentInject(this);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ContainerInjectionException("Could not inject parameter " + format(parameter), e);
        }
        if (result != null) {
            Class<?> parameterType = getType();
            if (parameterType.isPrimitive()) {
                parameterType = ClassUtil.boxClass(parameterType);
            }
            if (!parameterType.isInstance(result)) {
                throw new ContainerInjectionException("Parameters annotated with @"
                        + getAnnotation().annotationType().getSimpleName() + " must have a type of "
                        + format(parameter.getType()) + " but was " + format(result.getClass())
                        + " for the parameter " + format(parameter));
            }
        } else if (getType().isPrimitive()) {
            throw new ContainerInjectionException(
                    "Can not set a primitive parameter (" + getType() + ") " + format(parameter) + " to null");
        }
        return result;
    }
}
