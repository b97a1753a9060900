package org.fenlevo.container;

import java.lang.reflect.Member;
import java.util.Map;

/**
 * Looks up services and creates objects with their dependencies injected.
 */
public interface ServiceManager {

    /** Returns a new service manager with the specified instances as services in addition to these. */
    ServiceManager expand(Object... services);

    /** Returns the available services with their descriptions. */
    Map<Class<?>, String> getAvailableServices();

    /**
     * Returns the service of the specified type. Throws UnsupportedOperationException if there is none, and
     * IllegalArgumentException if the type is Object.class or matches more than one service.
     */
    <T> T getService(Class<T> type);

    /** Returns whether there is a service of the specified type. */
    boolean hasService(Class<?> type);

    /** Creates an object of the specified type, or from the specified factory, with its dependencies injected. */
    <T> T inject(Class<?> typeOrFactory, Class<T> target);

    /** Creates an object of the specified type with its dependencies injected. */
    default <T> T inject(Class<T> type) {
        return inject(type, type);
    }

    /** Returns the services matching the parameters of the specified constructor or method, or the field. */
    Object[] matchMember(Member member, Object instance);
}
