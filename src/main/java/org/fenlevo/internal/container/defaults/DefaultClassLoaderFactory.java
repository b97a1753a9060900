package org.fenlevo.internal.container.defaults;

import org.fenlevo.container.Service;
import org.fenlevo.container.spi.ContainerComposer;

/**
 * Provides a default class loader for the container, which can be injected by any component.
 */
public final class DefaultClassLoaderFactory {
    /**
     * Static factory only; the constructor is private so the class is never instantiated.
     */
    private DefaultClassLoaderFactory() {}
    @Service(description = "The containers class loader")
    public static ClassLoader create(ContainerComposer composer) {
        // Exposes the composer's class loader as a service; the daemon handler sets it as each
        // daemon thread's context class loader.
        return composer.getClassLoader();
    }
}
