/*
 * Injects a value into one field of a component instance. run rejects final fields, obtains the
 * value through inject, and writes it reflectively into the instance. inject asks the handler for
 * the value and checks that it fits the field's type. The remaining getters describe the field to
 * the handler.
 */
package org.fenlevo.internal.container.componenthandler;

import static org.fenlevo.internal.lang.reflect.ClassUtil.boxClass;
import static org.fenlevo.internal.lang.reflect.ReflectionFormatter.format;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;

@SuppressWarnings("PMD.PrematureDeclaration")
class InjectFieldContext<C extends Container, A extends Annotation, T> extends InjectContext<C, A, T>
        implements ThrowableRunnable {
    private final Field field;

    InjectFieldContext(Container container, InternalServiceManager serviceManager,
            AnnotatedFieldOrParameterInjector<C, A, T> handler, Field field, Object instance, A annotation) {
        // A field injection always needs a target object, so a null instance is rejected here.
        super(container, serviceManager, handler, Objects.requireNonNull(instance), annotation);
        this.field = Objects.requireNonNull(field);
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public Parameter getParameter() {
        // A field target has no parameter.
        return null;
    }

    @Override
    public Type getParameterizedType() {
        return field.getGenericType();
    }

    @Override
    public Class<?> getTargetClass() {
        return field.getDeclaringClass();
    }

    @Override
    public AnnotatedElement getTargetElement() {
        return field;
    }

    @Override
    public Member getTargetMember() {
        return field;
    }

    @Override
    public Class<?> getType() {
        return field.getType();
    }

    /**
     * Runtime exceptions from the handler pass through unchanged, and checked ones are wrapped.
     * Primitive field types are boxed before the instance check. For example, an int field with a
     * returned Integer 5 passes, because boxClass(int) accepts Integer. A null result passes for
     * reference fields but is rejected for primitive ones, since Field.set cannot store null
     * there.
     */
    Object inject() {
        Object result;
        try {
            result = handler.componentInject(this);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ContainerInjectionException("Could not inject field " + format(field), e);
        }
        if (result != null) {
            Class<?> fieldType = getType();
            if (fieldType.isPrimitive()) {
                fieldType = boxClass(fieldType);
            }
            if (!fieldType.isInstance(result)) {
                throw new ContainerInjectionException(
                        "Fields annotated with @" + getAnnotation().annotationType().getSimpleName()
                                + " must have a type of " + format(result.getClass()) + " but was "
                                + format(getType()) + " for the field " + format(field));
            }
        } else if (getType().isPrimitive()) {
            throw new ContainerInjectionException(
                    "Can not set " + getType() + " field " + format(field) + " to null value");
        }
        return result;
    }

    @Override
    public void run() {
        // Checked before the handler is consulted, so no value is produced for a field that cannot
        // be written.
        if (Modifier.isFinal(field.getModifiers())) {
            throw new ContainerInjectionException("Cannot inject into final field of " + format(field));
        }

        Object result = inject();
        // setAccessible is needed for non-public fields, otherwise Field.set throws
        // IllegalAccessException.
        if (!Modifier.isPublic(field.getModifiers())) {
            field.setAccessible(true);
        }
        try {
            field.set(getInstance(), result);
        } catch (IllegalAccessException e) {
            throw new ContainerInjectionException("Could not inject field " + format(field), e);
        }
    }

}
