package org.fenlevo.internal.container.servicemanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.servicemanager.dependencies.ComponentGraph;
import org.fenlevo.internal.container.servicemanager.util.ServiceCache;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerErrorMessages;
import org.fenlevo.internal.lang.reflect.ClassUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * An internal base class for service managers. Service lookups are performed on this service manager and then on each
 * of its parents in turn.
 */
public abstract class InternalServiceManager {

  /** An internal object we return if there were multiple possible solutions */
  protected static final Object TOO_MANY_MATCHES = new Object();

  /**
   * If we are unable to find any eligible services for an annotated field or parameter. We return something that marks it
   * NULL.
   */
  protected static final Object NULL_OBJECT = new Object();

  /** A cache of instances that have already been instantiated. */
  private final ServiceCache cache;

  /** The instance of the container for which we are managing services */
  public final Container container;

  /**
   * Null for the root; every chain walk ends there.
   */
  protected final InternalServiceManager parent;

  public InternalServiceManager getParent() {
    return parent;
  }

  /**
   * May be shared with a ComponentGraph, so several managers over time can sit behind one
   * user-facing instance.
   */
  protected final DefaultServiceManager sm;

  /**
   * Creates a new InternalServiceManager.
   *
   *
   * @param parent
   *          the parent ServiceManager, if any
   * @throws NullPointerException
   *           if the specified container is {@code null}
   */
  public InternalServiceManager(ComponentGraph cg, Container container, InternalServiceManager parent) {
    this(cg, container, parent, null);
  }

  /**
   * The public constructor always passes a null cache, so caching in getService(Class, LookupType)
   * is skipped for such managers.
   */
  private InternalServiceManager(ComponentGraph cg, Container container, InternalServiceManager parent, ServiceCache cache) {
    this.container = Objects.requireNonNull(container);
    this.parent = parent;
    this.cache = cache;
    // A supplied graph's existing DefaultServiceManager is repointed here, so references already
    // handed out now delegate to this manager.
    if (cg == null) {
      sm = new DefaultServiceManager(this);
    } else {
      // replace the graph's service manager delegate with me
      sm = cg.sm;
      sm.ism = this;
    }
  }

  public Object[] getServicesForAnnotationProcessing() {
    // Only valid on a DefaultInternalServiceManager; services flagged as dependencies are left
    // out.
    DefaultInternalServiceManager bsm = (DefaultInternalServiceManager) this;
    return bsm.getAll(false).toArray();
  }

  public final <T> List<T> getAllServices(Class<T> type) {
    // Walks child to root. The LinkedHashMap keeps child-first order, and putIfAbsent lets the
    // nearest level win a shared key. This manager's container is the requester at every level, so
    // non-inherited ancestor services are excluded.
    final LinkedHashMap<Class<?>, T> map = new LinkedHashMap<>();
    InternalServiceManager serviceManager = this;
    while (serviceManager != null) {
      serviceManager.getAllServices((Map) map, container, type, null);
      serviceManager = serviceManager.parent;
    }
    return new ArrayList<>(map.values());
  }

  protected abstract void getAllServices(Map<Class<?>, Object> map, Container requestingContainer, Class<?> type, AnnotatedElement fieldOrParameter);

  protected abstract void getAvailableServices(Container requestingContainer, Class<?> ofType, Set<Class<?>> addTo, boolean includeHidden);

  /**
   * Injects fields on a newly instantiated object.
   *
   * @param o
   *          the object the fields should be injected on
   */
  void injectFields(Object o) {
    Map<Field, Annotation> fieldHandlers = null;
    // Run through all the annotated component handlers, that can inject into fields
    for (AnnotatedFieldOrParameterInjector<?, ?, ?> h : ((DefaultInternalServiceManager) this).handlers) {
      Class<? extends Annotation> trait = ComponentHandlerInfo.getHandler(h.getClass()).getAnnotationTrait();

      // Only fields declared on the runtime class are scanned; superclass fields are not injected.
      Field[] fields = o.getClass().getDeclaredFields();
      // Loop through all the fields, in order to see if any of them are annotated with the trait
      for (Field field : fields) {
        Annotation fieldAnnotation = field.getAnnotation(trait);
        if (fieldAnnotation != null) {
          // A field may only be handled by a single annotation
          if (fieldHandlers == null) {
            fieldHandlers = new HashMap<>();
          } else {
            if (fieldHandlers.containsKey(field)) {
              throw new ContainerInjectionException(ServiceManagerErrorMessages.moreThanOneAnnotation(field, fieldHandlers.get(field).annotationType(), fieldAnnotation.annotationType()));
            }
          }

          ComponentHandlerManager.injectFieldValue(h, container, sm, fieldAnnotation, o, field);
          fieldHandlers.put(field, fieldAnnotation);
        }
      }
    }
  }

  /**
   * Computes a Set of the available services currently available within the container that this ServiceManager is attached
   * to.
   *
   * @param type
   *          the type to return
   * @param includeHidden
   *          whether to include hidden services
   * @return a new Set every time it is called
   */
  final Set<Class<?>> getAvailableServices0(Class<?> type, boolean includeHidden) {
    // Sorting by name gives a stable order, and the same class seen at several levels appears
    // once.
    final TreeSet<Class<?>> availableServices = new TreeSet<>(ClassUtil.COMPARATOR_BY_NAME);

    InternalServiceManager serviceManager = this;
    while (serviceManager != null) {
      serviceManager.getAvailableServices(container, type, availableServices, includeHidden);
      serviceManager = serviceManager.parent;
    }
    return availableServices;
  }

  /**
   * Returns the service of the specified type.
   *
   * @param type
   *          the type of object to return
   * @return the instance of the specified service
   * @throws IllegalArgumentException
   *           if more than one service matched the specified type
   * @throws UnsupportedOperationException
   *           if no service matched the specified type
   */
  public final <T> T getService(Class<T> type, LookupType lookupType) {
    // ServiceManager is answered before the cache and the chain.
    if (type == ServiceManager.class) {
      return (T) sm;
    }
    // A cache hit skips the chain, including the ambiguity check.
    if (cache != null) {
      Object s = cache.get(type);
      if (s != null) {
        return (T) s;
      }
    }
    Object s = getService(this, type, null, null, cache, lookupType);
    if (s == null) {
      throw new UnsupportedOperationException("No service of the specified type is available [type = " + type.getCanonicalName()
              + "]. You can use ServiceManager#getAvailableServices() to find out what kind of services are available.");
    } else if (s == TOO_MANY_MATCHES) {
      // The error lists hidden services too, so every conflicting type is shown.
      Set<Class<?>> ts = getAvailableServices0(type, true);
      throw new IllegalArgumentException("Multiple services registered of type '" + type.getCanonicalName()
              + "' must specify a type that matches only one service. Matching types was : " + ReflectionFormatter.format(ts));
    }
    return (T) s;
  }

  /**
   * Returns a component instance with the specified type from a ComponentHandler. Or null if no component was found, that
   * matched the specified type and annotated element.
   *
   * @param requestingServiceManager
   *          the service manager who made the request
   * @param type
   *          the specified type
   * @param e
   *          the annotated element
   * @param cache
   *          the cache to add a found service to, may be null
   * @return the component instance found or null
   */
  public final Object getService(InternalServiceManager requestingServiceManager, Class<?> type, AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType) {
    // The first level with a non-null result wins, so a child shadows its parents. NULL_OBJECT and
    // TOO_MANY_MATCHES also stop the walk.
    InternalServiceManager asm = this;
    while (asm != null) {
      Object c = asm.getServiceLocal(requestingServiceManager, type, e, injectInto, cache, lookupType);
      if (c == TOO_MANY_MATCHES) {
        // Ambiguity on a field or parameter becomes an exception here. Without an element,
        // TOO_MANY_MATCHES is returned for the caller to report.
        if (e != null) {
          String t = ClassUtil.getDeclaringClassFromFieldOrParameter(e).getSimpleName();
          Set<Class<?>> ts = getAvailableServices0(type, true);
          if (lookupType.isInjecting()) {
            // A null injectInto means the element belongs to a constructor being invoked, not to
            // an existing object.
            if (injectInto == null) {
              throw new ContainerInjectionException("Could not create an instance of " + ReflectionFormatter.format(ClassUtil.getDeclaringClassFromFieldOrParameter(e))
                      + ", because multiple services matched the parameter [parameter = " + type.getCanonicalName() + ", " + t + " = " + e + "]. Matching types was : "
                      + ReflectionFormatter.format(ts));
            }
            throw new ContainerInjectionException("Could not inject parameters into " + t + ", because multiple services matched the parameter [parameter = " + type.getCanonicalName()
                    + ", " + t + " = " + e + "]. Matching types was : " + ReflectionFormatter.format(ts));
          }
          throw new IllegalArgumentException("Multiple services registered of type '" + type.getCanonicalName()
                  + "' must specify a type that matches only one service. Matching types was : " + ReflectionFormatter.format(ts));
        } else {
          return c;
        }
      } else if (c != null) {
        return c;
      }
      asm = asm.parent;
    }
    return null;
  }

  protected abstract Object getServiceLocal(InternalServiceManager requestingServiceManager, Class<?> type, AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType);

  /**
   * Returns the user version of the ServiceManager.
   *
   * @return a DefaultServiceManager
   */
  public ServiceManager getServiceManagerReal() {
    return sm;
  }

  /**
   * Returns whether there is the specified type available in this ServiceManager, or not.
   *
   * @param type
   *          the type to locate
   * @return true if the specified type is available, otherwise false
   * @throws NullPointerException
   *           if the specified type is {@code null}
   */
  public final boolean hasService(Container requestingContainer, Class<?> type) {
    Objects.requireNonNull(type, "type is null");
    InternalServiceManager asm = this;
    while (asm != null) {
      // The first level with any match decides; two or more matches there give false without
      // consulting parents.
      int c = asm.hasServiceLocal(requestingContainer, type);
      if (c > 0) {
        return c == 1;
      }
      asm = asm.parent;
    }
    return false;
  }

  /**
   * Swaps out the service manager that the user version of the ServiceManager delegates to.
   *
   * @param ism
   *          the new service manager to be used from now on
   */
  public void replaceSMWith(InternalServiceManager ism) {
    // The user-facing manager now delegates elsewhere; this manager keeps its own sm reference.
    sm.ism = ism;
  }

  /**
   *
   * @return 0 if no match, 1 if exactly one match, 2 if more than one match
   */
  protected abstract int hasServiceLocal(Container requestingContainer, Class<?> type);
}
