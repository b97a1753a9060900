package org.fenlevo.internal.container.defaults;

import org.fenlevo.container.Service;
import org.fenlevo.container.spi.ContainerComposer;

public final class DefaultClassLoaderFactory {

    private DefaultClassLoaderFactory() {}

    /**
     * Exposes the composer's class loader as a visible ClassLoader service.
     */
    @Service(exposeAs = ClassLoader.class, hidden = false)
    public static ClassLoader create(ContainerComposer composer) {
        return composer.getClassLoader();
    }
}
