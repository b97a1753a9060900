/*
 * Serves as the base of the context handed to an annotated field or parameter injector. It holds
 * the container, handler, target instance and annotation, and answers service lookups through the
 * internal service manager using the GET_SERVICE_HANDLER lookup type. Subclasses supply the parts
 * that depend on the target, a field or a parameter.
 */
package org.fenlevo.internal.container.componenthandler;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;

abstract class InjectContext<C extends Container, A extends Annotation, T>
        implements AnnotatedFieldOrParameterInjector.Context<C, A> {

    private final A annotation;

    private final Container container;

    final AnnotatedFieldOrParameterInjector<C, A, T> handler;

    private final Object instance;

    private final InternalServiceManager serviceManager;

    @SuppressWarnings("unchecked")
    InjectContext(Container container, InternalServiceManager serviceManager,
            AnnotatedFieldOrParameterInjector<C, A, T> handler, Object instance, A annotation) {
        this.container = Objects.requireNonNull(container);
        this.handler = Objects.requireNonNull(handler);
        this.serviceManager = Objects.requireNonNull(serviceManager);
        this.annotation = Objects.requireNonNull(annotation);
        // instance is not null-checked here. The field subclass checks it; the parameter subclass
        // passes it on as given.
        this.instance = instance;
    }

    @Override
    public final A getAnnotation() {
        return annotation;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final C getContainer() {
        // Unchecked cast: the constructor accepts any Container, so a mismatched C fails only
        // where the caller uses the result.
        return (C) container;
    }

    @Override
    public Object getInstance() {
        return instance;
    }

    @Override
    public final <S> S getService(Class<S> serviceType) {
        return serviceManager.getService(serviceType, LookupType.GET_SERVICE_HANDLER);
    }
}
