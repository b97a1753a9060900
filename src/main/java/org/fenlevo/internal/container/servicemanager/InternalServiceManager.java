/*
 * Base for a chain of service managers, each tied to one container and linked to an optional
 * parent. The final lookups walk from this manager toward the root, asking each level's
 * getServiceLocal, getAllServices, getAvailableServices or hasServiceLocal in turn, so a nearer
 * manager shadows its parents. Ambiguity and a handler-supplied null travel between levels as two
 * identity sentinels and become exceptions or real nulls at the edges. Each manager owns or
 * rebinds the public ServiceManager that wraps it, and injects annotated fields and methods into
 * new objects through the handlers.
 */
package org.fenlevo.internal.container.servicemanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.servicemanager.injectionboot.ComponentGraph;
import org.fenlevo.internal.container.servicemanager.util.ServiceCache;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerErrorMessages;
import org.fenlevo.internal.lang.reflect.ClassUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * Each InternalServiceManager is associated with a single container. However the parent container's
 * ISM is also part of its tree, but will not have the same ServiceManager. This is important to remember.
 */
public abstract class InternalServiceManager {

    /**
     * Identity sentinel meaning more than one service matched at one level; it stops the walk up
     * the chain.
     */
    protected static final Object TOO_MANY_MATCHES = new Object();

    /**
     * Identity sentinel for a null that a handler supplied, kept apart from null, which means no
     * match; callers replace it with null before use.
     */
    protected static final Object NULL_OBJECT = new Object();

    /** Can be null. */
    private final ServiceCache cache;

    public final Container container;

    /**
     * Null at the root, where every chained walk ends.
     */
    protected final InternalServiceManager parent;

    /** The always usable servicemanager */
    protected final DefaultServiceManager sm;

    public InternalServiceManager getParent() {
        return parent;
    }

    public InternalServiceManager(ComponentGraph cg, Container container,
            InternalServiceManager parent) {
        this(cg, container, parent, null);
    }

    private InternalServiceManager(ComponentGraph cg, Container container,
            InternalServiceManager parent, ServiceCache cache) {
        this.container = Objects.requireNonNull(container);
        this.parent = parent;
        this.cache = cache;

        // Without a graph a fresh ServiceManager is made; with one, the graph's existing
        // ServiceManager is reused and pointed at this manager, so references handed out earlier
        // now resolve here.
        if (cg == null) {
            sm = new DefaultServiceManager(this);
        } else {
            sm = cg.sm;
            sm.ism = this;
        }
    }

    /**
     * Only this manager's own services, not its parents', and without those flagged as
     * dependencies.
     */
    public Object[] getServicesForAnnotationProcessing() {
        return ((DefaultInternalServiceManager) this).getAll(false).toArray();
    }

    public final <T> List<T> getAllServices(Class<T> type) {
        LinkedHashMap<Class<?>, T> map = new LinkedHashMap<>();
        // Walks from nearest to root passing this manager's container as requester, so parents
        // apply their cross-container rules; the LinkedHashMap keeps the first, nearest entry per
        // key and the order of discovery.
        for (InternalServiceManager serviceManager = this; serviceManager != null; serviceManager = serviceManager.parent) {
            serviceManager.getAllServices((Map) map, container, type, null);
        }
        return new ArrayList<>(map.values());
    }

    protected abstract void getAllServices(Map<Class<?>, Object> map,
            Container requestingContainer, Class<?> ofType, AnnotatedElement fieldOrParameter);

    /**
     * Must not add service with lower precedence than already added.
     */
    protected abstract void getAvailableServices(Container requestingContainer, Class<?> ofType,
            Map<Class<?>, String> addTo, boolean includeHidden);

    void injectFields(Object o) {
        Map<Field, Annotation> fieldHandlers = null;
        // For each handler its annotation trait is looked up and the object's own declared fields
        // are scanned; getDeclaredFields does not return inherited fields, so those are not
        // visited.
        for (AnnotatedFieldOrParameterInjector<?, ?, ?> handler : ((DefaultInternalServiceManager) this).handlers) {
            Class<? extends Annotation> trait = ComponentHandlerInfo.getHandler(
                    handler.getClass()).getAnnotationTrait();
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field field : fields) {
                Annotation annotation = field.getAnnotation(trait);
                if (annotation != null) {
                    // The map is created on the first annotated field; a field already recorded
                    // for an earlier handler carries two handler annotations and fails, after that
                    // earlier handler has already injected it.
                    if (fieldHandlers == null) {
                        fieldHandlers = new HashMap<>();
                    } else if (fieldHandlers.containsKey(field)) {
                        throw new ContainerInjectionException(
                                ServiceManagerErrorMessages.moreThanOneAnnotation(field,
                                        fieldHandlers.get(field).annotationType(),
                                        annotation.annotationType()));
                    }
                    // Injection happens before the field is recorded, in handler order.
                    ComponentHandlerManager.injectFieldValue(handler, container, this, annotation, o,
                            field);
                    fieldHandlers.put(field, annotation);
                }
            }
        }
    }

    void injectMethods(Object o) {
        Map<Method, Annotation> methodHandlers = null;
        // Same scheme as injectFields, over the object's own declared methods.
        for (AnnotatedFieldOrParameterInjector<?, ?, ?> handler : ((DefaultInternalServiceManager) this).handlers) {
            Class<? extends Annotation> trait = ComponentHandlerInfo.getHandler(
                    handler.getClass()).getAnnotationTrait();
            Method[] methods = o.getClass().getDeclaredMethods();
            for (Method method : methods) {
                Annotation annotation = method.getAnnotation(trait);
                if (annotation != null) {
                    if (methodHandlers == null) {
                        methodHandlers = new HashMap<>();
                    } else if (methodHandlers.containsKey(method)) {
                        throw new ContainerInjectionException(
                                ServiceManagerErrorMessages.moreThanOneAnnotation(method,
                                        methodHandlers.get(method).annotationType(),
                                        annotation.annotationType()));
                    }
                    // Only the first parameter is handed to the handler, so an annotated method
                    // needs at least one.
                    Parameter parameter = method.getParameters()[0];

                    ComponentHandlerManager.injectMethodValue(handler, container, this, annotation,
                            o, method, parameter);
                    methodHandlers.put(method, annotation);
                }
            }
        }
    }

    final Map<Class<?>, String> getAvailableServices0(Class<?> type, boolean includeHidden) {
        // Sorting by class name makes the result order independent of the chain; entries are added
        // nearest first.
        TreeMap<Class<?>, String> availableServices = new TreeMap<>(ClassUtil.COMPARATOR_BY_NAME);
        for (InternalServiceManager serviceManager = this; serviceManager != null; serviceManager = serviceManager.parent) {
            serviceManager.getAvailableServices(container, type, availableServices, includeHidden);
        }
        return availableServices;
    }

    public final <T> T getService(Class<T> type, LookupType lookupType) {
        // Returned without touching the cache and without ambiguity, since sm belongs to this
        // manager.
        if (type == ServiceManager.class) {
            // Can not use a cached value
            return (T) sm;
        }
        if (cache != null) {
            Object s = cache.get(type);
            if (s != null) {
                return (T) s;
            }
        }

        // With no element, an ambiguous match comes back as TOO_MANY_MATCHES instead of throwing,
        // so it is reported below along with all matching types, hidden ones included.
        Object s = getService(this, type, null, null, cache, lookupType);
        if (s == null) {

            throw new UnsupportedOperationException("No service of the specified type is available"
                    + " [type = " + type.getCanonicalName() + "]. You can use "
                    + ServiceManager.class.getSimpleName() + "#getAvailableServices() to find out"
                    + " what kind of services are available.");
        } else if (s == TOO_MANY_MATCHES) {
            Map<Class<?>, String> available = getAvailableServices0(type, true);
            throw new IllegalArgumentException("Multiple services registered of type '"
                    + type.getCanonicalName()
                    + "' must specify a type that matches only one service. Matching types was : "
                    + ReflectionFormatter.format(available.keySet()));
        }
        return (T) s;
    }

    /**
     * Looks up a service of the specified type in this service manager and its parents.
     */
    public final Object getService(InternalServiceManager requestingServiceManager, Class<?> type,
            AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType) {
        // The first level that returns anything decides: a parent is asked only when the nearer
        // level returns null, so a local match shadows the parent's and an ambiguity is never
        // settled by looking further up.
        for (InternalServiceManager asm = this; asm != null; asm = asm.parent) {
            Object result = asm.getServiceLocal(requestingServiceManager, type, e, injectInto, cache,
                    lookupType);
            if (result == TOO_MANY_MATCHES) {
                // With an element the ambiguity becomes an exception here; without one the
                // sentinel is returned for getService(Class, LookupType) to report.
                if (e != null) {
                    String typeName = ClassUtil.getDeclaringClassFromFieldOrParameter(e)
                            .getSimpleName();
                    Map<Class<?>, String> available = getAvailableServices0(type, true);
                    if (lookupType.isInjecting()) {
                        String prefix = "Could not inject parameters into " + typeName;

                        // No target object means a constructor or factory is being resolved, so
                        // the message speaks of creating an instance.
                        if (injectInto == null) {
                            prefix = "Could not create an instance of "
                                    + ReflectionFormatter.format(ClassUtil.getDeclaringClassFromFieldOrParameter(e));
                        }

                        throw new ContainerInjectionException(prefix
                                + ", because multiple services matched the parameter [parameter = "
                                + type.getCanonicalName() + ", " + typeName + " = " + e
                                + "]. Matching types was : " + ReflectionFormatter.format(available.keySet()));
                    } else {
                        throw new IllegalArgumentException("Multiple services registered of type '"
                                + type.getCanonicalName()
                                + "' must specify a type that matches only one service. Matching types was : "
                                + ReflectionFormatter.format(available.keySet()));

                    }
                }
                return result;
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    protected abstract Object getServiceLocal(InternalServiceManager requestingServiceManager,
            Class<?> type, AnnotatedElement e, Object injectInto, ServiceCache cache,
            LookupType lookupType);

    public ServiceManager getServiceManagerReal() {
        return sm;
    }

    public final boolean hasService(Container requestingContainer, Class<?> type) {
        Objects.requireNonNull(type, "type is null");
        for (InternalServiceManager asm = this; asm != null; asm = asm.parent) {
            // The nearest level with any match decides: one match gives true, several give false,
            // and the parents are not asked.
            int count = asm.hasServiceLocal(requestingContainer, type);
            if (count > 0) {
                return count == 1;
            }
        }
        return false;
    }

    /**
     * Rebinds the ServiceManager this manager owns, so it and all code holding it resolve against
     * the given manager from now on.
     */
    public void replaceSMWith(InternalServiceManager ism) {
        sm.ism = ism;
    }

    protected abstract int hasServiceLocal(Container requestingContainer, Class<?> type);
}
