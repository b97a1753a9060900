package org.fenlevo.internal.container.servicemanager;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.Containers;
import org.fenlevo.container.Inject;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 *
 * @see Inject
 * @see Service
 */
@Service(hidden = true)
public class InjectAnnotatedParameterOrFieldHandler extends AnnotatedFieldOrParameterInjector<Container, Inject, Object> {

  public static final InjectAnnotatedParameterOrFieldHandler INSTANCE = new InjectAnnotatedParameterOrFieldHandler();

  @Override
  public Object componentInject(Context<Container, Inject> context) throws Exception {
    Object o = componentInject0(context);
    return o;
  }

  public Object componentInject0(Context<Container, Inject> context) throws Exception {
    // Assumes the context's ServiceManager is a DefaultServiceManager; any other type fails with
    // ClassCastException.
    DefaultServiceManager dis = (DefaultServiceManager) context.getService(ServiceManager.class);
    String path = context.getAnnotation().container();
    // The container path is resolved relative to the manager behind the context's ServiceManager.
    InternalServiceManager ism = ServiceManagers.lookup(dis.ism, path);
    if (ism == null) {
      // optional turns a missing container into a null injection.
      if (context.getAnnotation().optional()) {
        return null;
      }
      StringBuilder sb = new StringBuilder("Could not find container '").append(path).append('\'');
      if (context.getField() == null) {
        sb.append(" for injection of parameter " + ReflectionFormatter.format(context.getParameter()));
      } else {
        sb.append(" for injection of field " + ReflectionFormatter.format(context.getField()));
      }
      sb.append(" registered in " + Containers.getFullName(context.getContainer()));
      throw new ContainerInjectionException(sb.toString());
    }
    // The found manager is also the requester, so inheritance checks are relative to the target
    // container, not the one declaring the field.
    Object o = ism.getService(ism, context.getType(), context.getTargetElement(), context.getInstance(), null, LookupType.INJECT_ANNOTATION);
    if (o != null) {
      return o;
    }
    // optional also covers "no service"; several matches have already thrown inside getService.
    if (context.getAnnotation().optional()) {
      return null;
    }
    StringBuilder sb = new StringBuilder("No valid service of type '").append(ReflectionFormatter.format(context.getType())).append('\'');
    if (context.getField() == null) {
      sb.append(" for injection of parameter " + ReflectionFormatter.format(context.getParameter()));
    } else {
      sb.append(" for injection of field " + ReflectionFormatter.format(context.getField()));
    }
    sb.append(" registered in " + Containers.getFullName(context.getContainer()));

    throw new ContainerInjectionException(sb.toString());
  }
}
