/*
 * Holds one container's registered services in an array and answers the per-level queries that
 * InternalServiceManager chains from this manager up through its parents. Each query scans the
 * array, matching by instanceof and by the registered key, and drops services from other
 * containers unless they are inheritable. The field and parameter injectors visible from here are
 * gathered once at construction. getServiceLocal hands an annotated element to the injector whose
 * trait equals one of the element's annotations before it tries a plain type match.
 */
package org.fenlevo.internal.container.servicemanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.servicemanager.injectionboot.ComponentGraph;
import org.fenlevo.internal.container.servicemanager.util.ServiceCache;

public class DefaultInternalServiceManager extends InternalServiceManager {

    /**
     * The order of this array decides which service is met first and which key putIfAbsent keeps.
     */
    private final RegisteredService[] services;

    /**
     * Injectors visible from this manager, parents included; for an element with several
     * annotations, the element's annotation order and then this array's order decide which handler
     * is used.
     */
    public final AnnotatedFieldOrParameterInjector<?, ?, ?>[] handlers;

    public DefaultInternalServiceManager(ComponentGraph cg, Container container,
            InternalServiceManager parent, RegisteredService[] services) {
        super(cg, container, parent);
        // Must be assigned before the getAllServices call below, which reaches this object's own
        // getAllServices override and reads services.
        this.services = services;
        List<AnnotatedFieldOrParameterInjector> ll = getAllServices(
                AnnotatedFieldOrParameterInjector.class);
        handlers = ll.toArray(new AnnotatedFieldOrParameterInjector[ll.size()]);
    }

    /**
     * With includeDependencies false, services marked as dependencies are left out, which is the
     * list getServicesForAnnotationProcessing uses.
     */
    List<Object> getAll(boolean includeDependencies) {
        ArrayList<Object> list = new ArrayList<>(services.length);
        for (RegisteredService registered : services) {
            if (includeDependencies || !registered.isDependency()) {
                list.add(registered.instance);
            }
        }
        return list;
    }

    @Override
    protected void getAllServices(Map<Class<?>, Object> map, Container requestingContainer,
            Class<?> type, AnnotatedElement fieldOrParameter) {
        // Object.class matches every service, so each is added under its key with no exposeAs or
        // container check; the loop below can then add nothing new.
        if (type == Object.class) {
            for (RegisteredService registered : services) {
                map.putIfAbsent(registered.getKey(), registered.instance);
            }
        }
        for (RegisteredService registered : services) {
            Object instance = registered.instance;

            if (type.isInstance(instance)) { // if this service matches the type
                Service service = instance.getClass().getAnnotation(Service.class);
                if (service != null) {
                    // exposeAs narrows which requests may see the instance: with exposeAs =
                    // ServiceManager.class, a request for DefaultServiceManager is refused because
                    // DefaultServiceManager is not assignable from ServiceManager, while a request
                    // for ServiceManager passes.
                    if (service.exposeAs() != Class.class) {
                        if (!type.isAssignableFrom(service.exposeAs())) {
                            instance = null;
                        }
                    }
                    if (requestingContainer != container) {
                        if (!service.inherited()) {
                            // is this service available to other containers?
                            instance = null;
                        }
                    }
                }
                if (instance != null) {
                    // putIfAbsent keeps the entry from the manager asked first, so a nearer
                    // manager shadows a parent's service registered under the same key.
                    map.putIfAbsent(registered.getKey(), registered.instance);
                }
            }
        }
    }

    @Override
    protected void getAvailableServices(Container requestingContainer, Class<?> ofType,
            Map<Class<?>, String> addTo, boolean includeHidden) {
        for (RegisteredService s : services) {
            // The owning container sees all its services; other containers see only inheritable
            // ones, and hidden ones only when includeHidden is set.
            if (container == requestingContainer || s.isServiceInheritable()) {
                if (includeHidden || !s.isServiceHidden()) {
                    // Filters by the registered key, not by the instance's runtime class.
                    if (ofType.isAssignableFrom(s.getKey())) {
                        addTo.put(s.getKey(), s.description);
                    }
                }
            }
        }
    }

    @Override
    protected Object getServiceLocal(InternalServiceManager requestingServiceManager, Class<?> type,
            AnnotatedElement e, Object injectInto, ServiceCache cache, LookupType lookupType) {
        // Answered before handler dispatch and before the search, so this type is never ambiguous;
        // the result is this manager's own ServiceManager.
        if (type == ServiceManager.class) {
            return getServiceManagerReal();
        }
        // Dispatch is skipped for INJECT_ANNOTATION, the lookup type the Inject handler uses for
        // its own search, so that search reaches the type match below instead of a handler.
        if (lookupType.injectHandlers() && e != null) {
            for (Annotation a : e.getAnnotations()) {
                for (AnnotatedFieldOrParameterInjector<?, ?, ?> h : handlers) {
                    ComponentHandlerInfo chi = ComponentHandlerInfo.getHandler(h.getClass());
                    if (chi.getTrait() == a.annotationType()) {
                        Object value;
                        if (e instanceof Parameter) {
                            value = ComponentHandlerManager.findInjectableParameterValue(h,
                                    requestingServiceManager.container, requestingServiceManager, a,
                                    (Parameter) e);
                        } else {
                            value = ComponentHandlerManager.findInjectableFieldValue(h,
                                    requestingServiceManager.container, requestingServiceManager, a,
                                    injectInto, (Field) e);
                        }
                        // A handler that supplies null is reported as NULL_OBJECT, because a plain
                        // null here means no match and would send the search on to the parent.
                        return value == null ? NULL_OBJECT : value;
                    }
                }

            }
        }

        // Lets find the service

        Object match = null;
        for (RegisteredService s : services) {
            Object instance = s.instance;
            if (type.isInstance(instance)) { // if this service matches the type
                // Here, instance can be a subclass of type or type
                if (!type.isAssignableFrom(s.getKey())) {
                    instance = null;
                }

                if (container != requestingServiceManager.container) {
                    if (!s.isServiceInheritable()) {
                        // is this service available to other containers?
                        instance = null;
                    }
                }
                if (instance != null) {
                    if (match != null) {
                        // A second surviving match ends the scan: with services keyed A and B that
                        // both implement the requested interface, the result is TOO_MANY_MATCHES
                        // and nothing is cached.
                        return TOO_MANY_MATCHES;
                    }
                    match = instance;
                }
            }
        }
        // A cache, when one is passed, only ever receives a single unambiguous match.
        if (cache != null && match != null) {
            cache.add(type, match);
        }
        return match;
    }

    @Override
    protected int hasServiceLocal(Container requestingContainer, Class<?> type) {
        // Counted as exactly one, in line with getServiceLocal, which returns this manager's
        // ServiceManager for that type.
        if (type == ServiceManager.class) {
            return 1;
        }
        int count = 0;
        for (RegisteredService s : services) {
            if (type.isAssignableFrom(s.getKey())) {
                if (requestingContainer == container || s.isServiceInheritable()) {
                    // Counting stops at two, since callers only tell none, one and more than one
                    // apart.
                    if (++count > 1) {
                        return count;
                    }
                }
            }
        }
        return count;
    }
}
