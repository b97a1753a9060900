/*
 * Gives a field-or-parameter injector the context for one constructor or method parameter and
 * checks the value the injector returns. getInjectableParameter takes the handler as an argument
 * instead of holding it. It calls componentInject, wraps checked exceptions, checks the result
 * against the parameter type with primitives boxed, and rejects null for primitives. The
 * field-related getters return null or parameter data. Services are looked up through the internal
 * service manager with LookupType.GET_SERVICE_HANDLER.
 */
package org.fenlevo.internal.container.componenthandler;

import static java.util.Objects.requireNonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.lang.reflect.ClassUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AnnotatedParameterContext<C extends Container, A extends Annotation, T> implements AnnotatedFieldOrParameterInjector.Context<C, A> {

	private final A annotation;
	private final C container;
	private final Object instance;
	private final InternalServiceManager ism;
	private final Parameter parameter;

	AnnotatedParameterContext(C container, InternalServiceManager ism, Parameter parameter, A annotation, Object instance) {
		this.container = requireNonNull(container);
		this.parameter = requireNonNull(parameter);
		this.annotation = requireNonNull(annotation);
		this.ism = requireNonNull(ism);
		// The instance is the only argument not null-checked. When it is null, getInstance returns
		// null.
		this.instance = instance;
	}

	@Override
	public A getAnnotation() {
		return annotation;
	}

	@Override
	public C getContainer() {
		return container;
	}

	@Override
	public Field getField() {
		// The target is a parameter, so there is no field.
		return null;
	}

	@Override
	public Object getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return this.parameter.getName();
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
	public <S> S getService(Class<S> serviceType) {
		// The lookup passes GET_SERVICE_HANDLER as the lookup type to the internal service
		// manager, unlike the plain getService used by the field context.
		return ism.getService(serviceType, LookupType.GET_SERVICE_HANDLER);
	}

	@Override
	public Class<?> getTargetClass() {
		// The target class is the class declaring the constructor or method that owns the
		// parameter, not the parameter's type.
		return parameter.getDeclaringExecutable().getDeclaringClass();
	}

	@Override
	public AnnotatedElement getTargetElement() {
		return parameter;
	}

	@Override
	public Member getTargetMember() {
		// The reported member is the owning constructor or method.
		return parameter.getDeclaringExecutable();
	}

	@Override
	public Class<?> getType() {
		return parameter.getType();
	}

	// The handler is called with this context. Runtime exceptions propagate unchanged, and checked
	// ones become ContainerInjectionException naming the parameter.
	Object getInjectableParameter(AnnotatedFieldOrParameterInjector handler) {
		Object result;
		try {
			result = handler.componentInject(this);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ContainerInjectionException("Could not inject parameter " + ReflectionFormatter.format(parameter), e);
		}
		if (result != null) {
			Class<?> parameterType = getType();
			// Class.isInstance is false for every primitive class, so a primitive parameter type
			// is replaced by ClassUtil.boxClass's result before the check.
			if (parameterType.isPrimitive()) {
				parameterType = ClassUtil.boxClass(parameterType);
			}
			if (!parameterType.isInstance(result)) {
				throw new ContainerInjectionException("Parameters annotated with @" + annotation.annotationType().getSimpleName()
						+ " must have a type of " + ReflectionFormatter.format(parameter.getType()) + " but was "
						+ ReflectionFormatter.format(result.getClass()) + " for the parameter " + ReflectionFormatter.format(parameter));
			}
		} else if (getType().isPrimitive()) {
			throw new ContainerInjectionException("Can not set a primitive parameter (" + getType() + ") "
					+ ReflectionFormatter.format(parameter) + " to null");
		}
		return result;
	}
}
