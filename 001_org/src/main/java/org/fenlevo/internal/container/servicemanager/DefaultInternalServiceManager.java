package org.fenlevo.internal.container.servicemanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.servicemanager.dependencies.ComponentGraph;
import org.fenlevo.internal.container.servicemanager.util.ServiceCache;

/**
 * Implementation of {@link InternalServiceManager}
 *
 */
public class DefaultInternalServiceManager extends InternalServiceManager {

  /**
   * All the registered instances in the specified {@link org.fenlevo.container.Container
   * container}.
   */
  private final RegisteredService[] services;

  /**
   * Any {@link AnnotatedFieldOrParameterInjector}, {@link org.fenlevo.container.spi.Component}
   * instances we might have. This is basically just to avoid needing to iterate over all services
   * when we have an annotation on a field or a parameter.
   */
  public final AnnotatedFieldOrParameterInjector<?, ?, ?>[] handlers;

  public DefaultInternalServiceManager(ComponentGraph cg, Container container, InternalServiceManager parent,
          RegisteredService[] services) {
    super(cg, container, parent);
    this.services = services;
    // Must run after services is assigned, because getAllServices reads services at this level. It
    // walks this manager and every parent, so the handlers include injectors registered in
    // ancestor containers.
    List list = getAllServices(AnnotatedFieldOrParameterInjector.class);
    handlers = (AnnotatedFieldOrParameterInjector<?, ?, ?>[]) list.toArray(new AnnotatedFieldOrParameterInjector[list.size()]);
  }

  /**
   * Keeps registration order. Services flagged as dependencies are skipped unless
   * includeDependencies is true.
   */
  List<Object> getAll(boolean includeDependencies) {
    ArrayList<Object> l = new ArrayList<>(services.length);
    for (RegisteredService s : services) {
      if (includeDependencies || !s.isDependency()) {
        l.add(s.instance);
      }
    }
    return l;
  }

  @Override
  protected void getAllServices(Map<Class<?>, Object> map, Container requestingContainer, Class<?> type, AnnotatedElement fieldOrParameter) {
    // Object.class adds every service at this level, ignoring exposeAs and inherited. putIfAbsent
    // keeps a key added earlier in the walk, so a child's entry shadows a parent's entry with the
    // same key.
    if (type == Object.class) { // This is based on ServiceManager#getAvailableServices
      for (RegisteredService s : services) {
        map.putIfAbsent(s.getKey(), s.instance);
      }
    }
    for (RegisteredService s : services) {
      Object o = s.instance;
      if (type.isInstance(o)) {
        Service service = o.getClass().getAnnotation(Service.class);
        if (service != null) {
          // A declared exposeAs limits the types the service answers to. For exposeAs =
          // ServiceManager, a request for ServiceManager matches, but a request for the
          // implementing class does not.
          if (service.exposeAs() != Class.class && !type.isAssignableFrom(service.exposeAs())) {
            o = null;
          }
          // A non-inherited service is only visible to its own container.
          if (requestingContainer != container && !service.inherited()) {
            o = null;
          }
        }
        if (o != null) {
          map.putIfAbsent(s.getKey(), s.instance);
        }
      }
    }
  }

  @Override
  protected void getAvailableServices(Container requestingContainer, Class<?> ofType, Set<Class<?>> addTo, boolean includeHidden) {

    for (RegisteredService s : services) {
      // Matching is against the registered key, not the instance's runtime class.
      if ((this.container == requestingContainer || s.isServiceInheritable()) && (includeHidden || !s.isServiceHidden()) && ofType.isAssignableFrom(s.getKey())) {
        addTo.add(s.getKey());
      }
    }
  }

  @Override
  protected Object getServiceLocal(InternalServiceManager requestingServiceManager, Class<?> type, AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType) {
    // ServiceManager requests always resolve to the user-facing manager, never to a registered
    // service.
    if (type == ServiceManager.class) {
      return getServiceManagerReal();
    }
    // Annotation handlers take precedence over type matching. A handler result of null becomes
    // NULL_OBJECT, which is non-null, so the caller's walk stops here instead of trying parents.
    if (lookupType.injectHandlers() && e != null) {
      for (Annotation an : e.getAnnotations()) {
        for (AnnotatedFieldOrParameterInjector<?, ?, ?> h : handlers) {
          ComponentHandlerInfo chi = ComponentHandlerInfo.getHandler(h.getClass());
          if (chi.getTrait() == an.annotationType()) {
            // We found a handler, lets use it
            Object o;
            if (e instanceof Parameter) {
              o = ComponentHandlerManager.findInjectableParameterValue(h, requestingServiceManager.container, requestingServiceManager, an, (Parameter) e);
            } else {
              o = ComponentHandlerManager.findInjectableFieldValue(h, requestingServiceManager.container, requestingServiceManager.getServiceManagerReal(), an, injectInto, (Field) e);
            }
            return o == null ? NULL_OBJECT : o;
          }
        }
      }
    }
    Object match = null;
    for (RegisteredService s : services) {
      Object o = s.instance;
      if (type.isInstance(o)) {
        // A match needs both an instance of the type and a key assignable to it, so a service
        // registered under a narrower key stays hidden.
        if (!type.isAssignableFrom(s.getKey())) {
          o = null;
        }
        if (container != requestingServiceManager.container && !s.isServiceInheritable()) {
          o = null;
        }
        if (o != null) {
          // The second match ends the search at once and nothing is cached.
          if (match != null) {
            return TOO_MANY_MATCHES;
          }
          match = o;
        }
      }
    }
    // Only a unique match is cached.
    if (cache != null && match != null) {
      cache.add(type, match);
    }
    return match;
  }

  @Override
  protected int hasServiceLocal(Container requestingContainer, Class<?> type) {
    if (type == ServiceManager.class) {
      return 1;
    }
    int count = 0;
    for (RegisteredService s : services) {
      if (type.isAssignableFrom(s.key)) {
        if (requestingContainer == container || s.isServiceInheritable) {
          // Counting stops at 2, which the contract reads as "more than one".
          if (++count > 1) { // We will never return higher than 2
            return count;
          }
        }
      }
    }
    return count;
  }
}
