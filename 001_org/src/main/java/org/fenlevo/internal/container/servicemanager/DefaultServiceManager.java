package org.fenlevo.internal.container.servicemanager;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.Component;
import org.fenlevo.container.spi.ServiceBuilder;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerErrorMessages;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * With exposeAs, getAllServices returns this manager only for types that ServiceManager is
 * assignable to.
 */
@Service(exposeAs = ServiceManager.class)
final class DefaultServiceManager implements ServiceManager {

  /**
   * Not final. It is repointed when a graph's manager is reused and by replaceSMWith, so calls
   * always go to the current delegate.
   */
  InternalServiceManager ism;

  DefaultServiceManager(InternalServiceManager ism) {
    this.ism = Objects.requireNonNull(ism);
  }

  /** {@inheritDoc} */
  @Override
  public ServiceManager expand(Object... services) {
    // Class objects are rejected; only instances can be added.
    Objects.requireNonNull(services, "services is null");
    ArrayList<RegisteredService> list = new ArrayList<>(services.length);
    for (Object s : services) {
      Objects.requireNonNull(s, "services contains a null");
      if (s instanceof Class) {
        throw new IllegalArgumentException("Cannot expand a service manager with a class, must be a proper instance");
      }
      Component c;
      if (s instanceof ServiceBuilder) {
        // A ServiceBuilder is applied to a throwaway configuration, and the component whose object
        // is the builder's instance is picked. get() throws if no component matches.
        ContainerConfiguration conf = new ContainerConfiguration();
        ((ServiceBuilder) s).addTo(conf);
        c = conf.getComponents().stream().filter(e -> e.getObject() == ((ServiceBuilder) s).getInstance()).findAny().get();
      } else {
        c = Component.fromService(s);
      }
      list.add(new RegisteredService(c));
    }
    // The new manager has the current one as parent, so the added services are searched first and
    // shadow same-typed parent services.
    return new DefaultInternalServiceManager(null, ism.container, ism, list.toArray(new RegisteredService[0])).getServiceManagerReal();
  }

  /** {@inheritDoc} */
  @Override
  public Set<Class<?>> getAvailableServices() {
    // Hidden services are excluded, and the set is sorted by class name.
    return Collections.unmodifiableSet(ism.getAvailableServices0(Object.class, false));
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getService(Class<T> type) {
    Objects.requireNonNull(type, "type is null");
    if (type == Object.class) {
      throw new IllegalArgumentException("Object.class is not a valid argument to this method, because it matches all services.");
    }
    return (T) ism.getService(type, LookupType.GET_SERVICE_SERVICEMANAGER);
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasService(Class<?> type) {
    // Returns false both when nothing matches and when more than one service matches at the first
    // level that has any.
    return ism.hasService(ism.container, type);
  }

  /** {@inheritDoc} */
  @Override
  public <T> T inject(Class<?> typeOrFactory, Class<T> target) {
    Objects.requireNonNull(target, "target is null");
    Component cw = Component.fromResource(Objects.requireNonNull(typeOrFactory, "type is null"));
    cw.verifyFactoryCreateSelf();

    // Each parameter is resolved through the whole parent chain with the full lookup, including
    // annotation handlers.
    Map.Entry<Executable, List<Object>> ee = cw
            .findExecutable(p -> ism.getService(ism, p.getParameter().getType(), p.getParameter(), null, null, LookupType.INJECT_SERVICEMANAGER));

    // Replace NULL object's with null. Makes it easier when supplying the value to an executable
    List<Object> l = ee.getValue();
    // The list is edited in place, so the getValue() call below sees null in place of NULL_OBJECT.
    for (int i = 0; i < l.size(); i++) {
      if (l.get(i) == InternalServiceManager.NULL_OBJECT) {
        l.set(i, null);
      }
    }

    Object t = ServiceManagerUtil.instantiate(ee.getKey(), ee.getValue().toArray());

    // Fields are injected after construction, using this manager's handlers.
    ism.injectFields(t);

    return (T) t;
  }

  private Object[] match(Object instance, AnnotatedElement... elements) {
    Object[] result = new Object[elements.length];
    for (int i = 0; i < elements.length; i++) {
      AnnotatedElement e = elements[i];
      Class<?> type = e instanceof Field ? ((Field) e).getType() : ((Parameter) e).getType();

      // Object-typed elements are never looked up, so they always end in the exception below.
      if (type != Object.class) {
        result[i] = ism.getService(ism, type, e, instance, null, LookupType.MATCH_SERVICEMANAGER);
      }

      if (result[i] == null) {
        throw new ContainerInjectionException(ServiceManagerErrorMessages.noMatch(e, i, LookupType.MATCH_SERVICEMANAGER));
      }
    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public Object[] matchMember(Member member, Object instance) {
    Objects.requireNonNull(member, "member is null");
    // Constructors need a null instance; methods and fields need a non-null one.
    if (member instanceof Constructor) {
      if (instance != null) {
        throw new IllegalArgumentException("Instance must be null when injecting a constructor");
      }
      return match(null, ((Constructor<?>) member).getParameters());
    } else if (member instanceof Method) {
      Objects.requireNonNull(instance, "The specified instance must be non-null when the member is a method");
      return match(instance, ((Method) member).getParameters());
    } else if (member instanceof Field) {
      Objects.requireNonNull(instance, "The specified instance must be non-null when the member is a field");
      return match(instance, (Field) member);
    } else {
      throw new IllegalArgumentException("The specified member must be either a method, constructor or field, was " + ReflectionFormatter.format(member.getClass()));
    }
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "ServiceManager: Available services = " + ReflectionFormatter.format(getAvailableServices());
  }
}
