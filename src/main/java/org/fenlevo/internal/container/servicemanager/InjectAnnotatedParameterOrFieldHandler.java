/*
 * Supplies values for fields and parameters annotated with Inject. It reads the annotation's
 * container path, resolves it from the requesting ServiceManager to another
 * InternalServiceManager, and searches that manager and its parents for one service of the
 * element's type. An unresolved path or a missing service yields null when the annotation is
 * optional, and otherwise a ContainerInjectionException naming the element and the container it
 * was registered in.
 */
package org.fenlevo.internal.container.servicemanager;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.Containers;
import org.fenlevo.container.Inject;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * hidden keeps this handler out of getAvailableServices results unless hidden services are asked
 * for.
 */
@Service(hidden = true)
public class InjectAnnotatedParameterOrFieldHandler
        extends AnnotatedFieldOrParameterInjector<Container, Inject, Object> {

    public static final InjectAnnotatedParameterOrFieldHandler INSTANCE = new InjectAnnotatedParameterOrFieldHandler();

    @Override
    public Object componentInject(AnnotatedFieldOrParameterInjector.Context<Container, Inject> context)
            throws Exception {
        return componentInject0(context);
    }
    public Object componentInject0(AnnotatedFieldOrParameterInjector.Context<Container, Inject> context)
            throws Exception {

        // The cast relies on the context handing back the DefaultServiceManager, whose ism field
        // is where the path lookup starts.
        DefaultServiceManager serviceManager = (DefaultServiceManager) context.getService(ServiceManager.class);

        String path = context.getAnnotation().container();

        InternalServiceManager ism = ServiceManagers.lookup(serviceManager.ism, path);

        if (ism == null) {
            if (context.getAnnotation().optional()) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder("Could not find container '").append(path).append('\'');
                if (context.getField() == null) {
                    sb.append(" for injection of parameter " + ReflectionFormatter.format(context.getParameter()));
                } else {
                    sb.append(" for injection of field " + ReflectionFormatter.format(context.getField()));
                }
                sb.append(" registered in " + Containers.getFullName(context.getContainer()));
                throw new ContainerInjectionException(sb.toString());
            }
        }
        // INJECT_ANNOTATION turns off handler dispatch in getServiceLocal, so this search matches
        // registered services instead of passing the same annotated element back to a handler.
        Object o = ism.getService(ism, context.getType(), context.getTargetElement(), context.getInstance(),
                null /* cache */, LookupType.INJECT_ANNOTATION);
        if (o != null) {
            return o;
        }

        if (context.getAnnotation().optional()) {
            return null;
        }

        StringBuilder sb = new StringBuilder("No valid service of type '")
                .append(ReflectionFormatter.format(context.getType())).append('\'');
        if (context.getField() == null) {
            sb.append(" for injection of parameter " + ReflectionFormatter.format(context.getParameter()));
        } else {
            sb.append(" for injection of field " + ReflectionFormatter.format(context.getField()));
        }
        sb.append(" registered in " + Containers.getFullName(context.getContainer()));
        throw new ContainerInjectionException(sb.toString());
    }
}
