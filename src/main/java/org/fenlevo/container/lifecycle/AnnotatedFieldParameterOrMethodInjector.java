/*
 * Abstract handler whose componentInject gets a Context for an annotated field, parameter or
 * method and returns nothing, unlike the field-or-parameter injector. Its Context adds getMethod
 * and carries T only as a type parameter, along with the annotation, container, instance, name,
 * types and service lookup.
 */
package org.fenlevo.container.lifecycle;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

import org.fenlevo.container.Container;

public abstract class AnnotatedFieldParameterOrMethodInjector<C extends Container, A extends Annotation, T> extends AbstractComponentHandler<C> {

    public abstract void componentInject(Context<C, A, T> context) throws Exception;

    public interface Context<C extends Container, A extends Annotation, T> {

        A getAnnotation();

        C getContainer();

        Field getField();

        Object getInstance();

        String getName();

        Method getMethod();

        Parameter getParameter();

        Type getParameterizedType();

        <S> S getService(Class<S> type);

        Class<?> getTargetClass();

        AnnotatedElement getTargetElement();

        Member getTargetMember();

        /**
         * As in the field-or-parameter Context, this gives the erased Class, while
         * getParameterizedType keeps generic arguments.
         */
        Class<?> getType();
    }
}
