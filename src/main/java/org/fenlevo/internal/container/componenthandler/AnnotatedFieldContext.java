/*
 * Injects a value from a field injector handler into one field of one instance. run() rejects
 * final fields first, then calls getInjectableField, which asks the handler for the value and
 * checks it against the field's type. It then sets the field reflectively, making non-public
 * fields accessible first. Unlike the class and method contexts, it holds the container and
 * service manager directly instead of through a runner. The parameter-related getters describe the
 * field, and getParameter returns null.
 */
package org.fenlevo.internal.container.componenthandler;

import static java.util.Objects.requireNonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.lang.reflect.ClassUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

@SuppressWarnings({"unchecked", "rawtypes"})
class AnnotatedFieldContext<C extends Container, A extends Annotation, T> implements AnnotatedFieldOrParameterInjector.Context<C, A>, ThrowableRunnable {

	private final A annotation;
	private final Field field;
	private final AnnotatedFieldOrParameterInjector<C, A, T> handler;
	private final Container container;
	private final ServiceManager serviceManager;
	private final Object instance;

	AnnotatedFieldContext(Container container, ServiceManager serviceManager, AnnotatedFieldOrParameterInjector<C, A, T> handler, Field field,
			Object instance, A annotation) {
		this.container = requireNonNull(container);
		this.serviceManager = requireNonNull(serviceManager);
		this.handler = requireNonNull(handler);
		this.field = requireNonNull(field);
		this.annotation = requireNonNull(annotation);
		this.instance = requireNonNull(instance);
	}

	@Override
	public A getAnnotation() {
		return annotation;
	}

	@Override
	public C getContainer() {
		return (C) container;
	}

	@Override
	public Field getField() {
		return field;
	}

	// Runtime exceptions from the handler pass through unchanged, and checked ones are wrapped in
	// ContainerInjectionException. A null result is accepted only for fields of reference type.
	Object getInjectableField() {
		Object result;
		try {
			result = handler.componentInject(this);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ContainerInjectionException("Could not inject field " + ReflectionFormatter.format(field), e);
		}
		if (result != null) {
			Class<?> fieldType = getType();
			// Class.isInstance is always false for a primitive class, so the type is replaced by
			// ClassUtil.boxClass's result before the check. Otherwise an int field could never
			// accept any non-null result.
			if (fieldType.isPrimitive()) {
				fieldType = ClassUtil.boxClass(fieldType);
			}
			if (!fieldType.isInstance(result)) {
				throw new ContainerInjectionException("Fields annotated with @" + annotation.annotationType().getSimpleName()
						+ " must have a type of " + ReflectionFormatter.format(result.getClass()) + " but was "
						+ ReflectionFormatter.format(getType()) + " for the field " + ReflectionFormatter.format(field));
			}
		} else if (getType().isPrimitive()) {
			throw new ContainerInjectionException(
					"Can not set " + getType() + " field " + ReflectionFormatter.format(field) + " to null value");
		}
		return result;
	}

	@Override
	public Object getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return field.getName();
	}

	@Override
	public Parameter getParameter() {
		// The target is a field, so there is no parameter to report.
		return null;
	}

	@Override
	public Type getParameterizedType() {
		return field.getGenericType();
	}

	@Override
	public <S> S getService(Class<S> serviceType) {
		return serviceManager.getService(serviceType);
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

	@Override
	public void run() {
		Field f = field;
		// The final-field check runs before the handler is asked. The handler is therefore never
		// called for a final field.
		if (Modifier.isFinal(f.getModifiers())) {
			throw new ContainerInjectionException("Cannot inject into final field of " + ReflectionFormatter.format(f));
		}

		Object result = getInjectableField();

		// Public fields skip setAccessible. If Field.set still throws IllegalAccessException, it
		// is wrapped below in ContainerInjectionException.
		if (!Modifier.isPublic(f.getModifiers())) {
			f.setAccessible(true);
		}
		try {
			f.set(instance, result);
		} catch (IllegalAccessException e) {
			throw new ContainerInjectionException("Could not inject field " + ReflectionFormatter.format(f), e);
		}
	}
}
