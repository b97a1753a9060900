/*
 * Collects the resource components of a configuration and of a composer into one array, built by
 * init and read through getResources. Components not flagged as resources are skipped, and a
 * resource given as a Class is replaced by an instance the service manager creates.
 */
package org.fenlevo.internal.container.resourcemanager;

import java.util.ArrayList;

import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.spi.AbstractContainerConfiguration;
import org.fenlevo.container.spi.Component;
import org.fenlevo.container.spi.ContainerComposer;

public class DefaultResourceManager {
    /**
     * Volatile so that threads calling getResources after init see the finished array; it stays
     * null until init has run.
     */
    private volatile Object[] resources;

    public void init(AbstractContainerConfiguration<?> configuration,
            ContainerComposer composer, ServiceManager sm) {
        ArrayList<Object> list = new ArrayList<>();
        for (Component component : configuration.getComponents()) {
            add(sm, list, component);
        }
        composer.getRegisteredComponents().forEach(component -> add(sm, list, component));

        resources = list.toArray();
    }

    private void add(ServiceManager sm, ArrayList<Object> list, Component component) {
        if (component.isResource()) {
            Object resource = component.getObject();
            if (resource instanceof Class) {
                // Resources registered as classes are instantiated through the service manager
                resource = sm.inject((Class) resource);
            }
            list.add(resource);
        }
    }

    public Object[] getResources() {
        return resources;
    }
}
