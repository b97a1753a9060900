/*
 * Abstract handler whose componentInject gets a Context for an annotated field or parameter and
 * returns a value of type T. The Context gives the annotation, container, owning instance, name,
 * declared types and reflective target, and it can look up services by type.
 */
package org.fenlevo.container.lifecycle;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

import org.fenlevo.container.Container;

public abstract class AnnotatedFieldOrParameterInjector<C extends Container, A extends Annotation, T> extends AbstractComponentHandler<C> {

    public abstract T componentInject(Context<C, A> context) throws Exception;

    public interface Context<C extends Container, A extends Annotation> {

        A getAnnotation();

        C getContainer();

        Field getField();

        Object getInstance();

        String getName();

        Parameter getParameter();

        Type getParameterizedType();

        <S> S getService(Class<S> type);

        Class<?> getTargetClass();

        AnnotatedElement getTargetElement();

        Member getTargetMember();

        /**
         * A Class<?> drops generic arguments, so a List<String> target gives List here, while
         * getParameterizedType returns the full Type.
         */
        Class<?> getType();
    }
}
