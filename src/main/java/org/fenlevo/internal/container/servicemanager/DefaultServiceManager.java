/*
 * Implements the public ServiceManager by delegating to an InternalServiceManager held in ism,
 * which can be rebound so the same object later resolves against another chain. Lookups refuse
 * Object.class and report ambiguous types. inject builds an object through a constructor or
 * factory chosen by Component, then fills its annotated fields and methods. matchMember resolves
 * the values for one constructor, method or field, and expand layers a child manager holding extra
 * instances over this one without changing it.
 */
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

import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.Service;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.Component;
import org.fenlevo.container.spi.ServiceBuilder;
import org.fenlevo.internal.container.servicemanager.util.InstantiationUtil;
import org.fenlevo.internal.container.servicemanager.util.ServiceManagerErrorMessages;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * In getAllServices, exposeAs keeps this object out of results for types that are not
 * ServiceManager or one of its supertypes.
 */
@Service(exposeAs = ServiceManager.class)
final class DefaultServiceManager implements ServiceManager {

    /**
     * Not final: a graph-backed InternalServiceManager constructor and replaceSMWith rebind it,
     * and every later call follows the new value.
     */
    InternalServiceManager ism;

    DefaultServiceManager(InternalServiceManager ism) {
        this.ism = Objects.requireNonNull(ism);
    }

    @Override
    public ServiceManager expand(Object... services) {
        Objects.requireNonNull(services, "services is null");
        ArrayList<RegisteredService> list = new ArrayList<>(services.length);
        for (Object s : services) {
            Objects.requireNonNull(s, "services contains a null");
            if (s instanceof Class) {
                throw new IllegalArgumentException(
                        "Cannot expand a service manager with a class, must be a proper instance");
            }
            Component c;
            // A ServiceBuilder becomes a Component by registering it in a throwaway configuration
            // and picking the component whose object is the builder's instance; get throws
            // NoSuchElementException if there is none.
            if (s instanceof ServiceBuilder) {
                ContainerConfiguration conf = new ContainerConfiguration();

                conf.addService(s);

                c = conf.getComponents().stream().filter(
                        e -> e.getObject() == ((ServiceBuilder) s).getInstance())
                        .findAny().get();
            } else {
                c = Component.fromService(s);
            }
            list.add(new RegisteredService(c));
        }

        // The new manager shares this container and has the current manager as parent, so its
        // lookups try the added services first and then everything already visible; a null graph
        // makes it create its own ServiceManager, which is what is returned.
        return new DefaultInternalServiceManager(null,
                ism.container, ism, list.toArray(new RegisteredService[0])).getServiceManagerReal();
    }

    @Override
    public Map<Class<?>, String> getAvailableServices() {
        // Object.class matches every key; hidden services are left out, and the TreeMap behind the
        // result keeps entries sorted by class name.
        return Collections.unmodifiableMap(ism.getAvailableServices0(Object.class, false));
    }

    @Override
    public <T> T getService(Class<T> type) {
        Objects.requireNonNull(type, "type is null");
        // Every service is an Object, so this type would match every registered service.
        if (type == Object.class) {
            throw new IllegalArgumentException(
                    "Object.class is not a valid argument to this method, because it matches all services.");
        }
        // Throws UnsupportedOperationException when nothing matches and IllegalArgumentException
        // when several do.
        return ism.getService(type, LookupType.GET_SERVICE_SERVICEMANAGER);
    }

    @Override
    public boolean hasService(Class<?> type) {
        // True only when the nearest manager with any match has exactly one.
        return ism.hasService(ism.container, type);
    }

    @Override
    public <T> T inject(Class<?> typeOrFactory, Class<T> target) {
        Objects.requireNonNull(target, "target is null");

        Component cw = Component.fromResource(
                Objects.requireNonNull(typeOrFactory, "type is null"));

        cw.verifyFactoryCreateSelf();

        // Each parameter of the constructor or factory chosen by findExecutable is looked up by
        // type through ism and its parents; INJECT_SERVICEMANAGER allows handler dispatch, so an
        // annotated parameter is filled by its handler.
        Map.Entry<Executable, List<Object>> ee = cw.findExecutable(p -> ism.getService(ism,
                p.getParameter().getType(), p.getParameter(), null, null,
                LookupType.INJECT_SERVICEMANAGER));

        // Replace null placeholders with real nulls
        List<Object> l = ee.getValue();
        // Handlers report a supplied null as NULL_OBJECT; it is swapped back in the same list that
        // toArray reads below.
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) == InternalServiceManager.NULL_OBJECT) {
                l.set(i, null);
            }
        }

        Object t = InstantiationUtil.instantiate(ee.getKey(), ee.getValue().toArray());

        // Now inject into all the new instance
        ism.injectFields(t);
        // Runs after injectFields, so annotated methods see the object with its annotated fields
        // already set.
        ism.injectMethods(t);

        return (T) t;
    }

    /**
     * Elements of type Object are never looked up and so always fail with noMatch. Any null result
     * throws, naming the element's index; a null that a handler supplies is passed on as null.
     */
    private Object[] match(Object instance, AnnotatedElement... elements) {
        Object[] result = new Object[elements.length];
        for (int i = 0; i < elements.length; i++) {
            AnnotatedElement e = elements[i];
            // Only Field and Parameter elements reach here, passed in by matchMember.
            Class<?> type = e instanceof Field ? ((Field) e).getType() : ((Parameter) e).getType();

            if (type != Object.class) {
                // The instance is passed along so a field handler can use the object being
                // injected; constructor parameters pass null.
                result[i] = ism.getService(ism, type, e, instance, null,
                        LookupType.MATCH_SERVICEMANAGER);
            }

            if (result[i] == null) {
                throw new ContainerInjectionException(
                        ServiceManagerErrorMessages.noMatch(e, i, LookupType.MATCH_SERVICEMANAGER));
            } else if (result[i] == InternalServiceManager.NULL_OBJECT) {
                result[i] = null;
            }
        }
        return result;
    }

    @Override
    public Object[] matchMember(Member member, Object instance) {
        Objects.requireNonNull(member, "member is null");
        // A constructor takes no instance because none exists yet, while methods and fields need
        // the object they belong to.
        if (member instanceof Constructor) {
            if (instance != null) {
                throw new IllegalArgumentException(
                        "Instance must be null when injecting a constructor");
            }
            return match(null, ((Constructor) member).getParameters());
        } else if (member instanceof Method) {
            Objects.requireNonNull(instance,
                    "The specified instance must be non-null when the member is a method");
            return match(instance, ((Method) member).getParameters());
        } else if (member instanceof Field) {
            Objects.requireNonNull(instance,
                    "The specified instance must be non-null when the member is a field");
            // A field is matched as a single element, so the result has length one.
            return match(instance, ((Field) member));
        } else {
            throw new IllegalArgumentException(
                    "The specified member must be either a method, constructor or field, was "
                            + ReflectionFormatter.format(member.getClass()));
        }
    }

    @Override
    public String toString() {
        // Lists only the names of visible, non-hidden services.
        return "ServiceManager: Available services = "
                + ReflectionFormatter.format(getAvailableServices().keySet());
    }

}
