package org.fenlevo.internal.container.servicemanager.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the services found by type.
 */
public class ServiceCache {

    /** The services by type. */
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    /** Adds the service found for the type. */
    public void add(Class<?> type, Object service) {
        services.put(type, service);
    }

    /** Returns the service found for the type, or null. */
    public Object get(Class<?> type) {
        return services.get(type);
    }
}
