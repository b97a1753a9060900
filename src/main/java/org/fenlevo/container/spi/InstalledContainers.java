/*
 * Maps a container name, compared ignoring case, to a new configuration: "Container" or
 * "HierarchicalContainer". Any other name throws ConfigurationException, and a null name throws
 * NullPointerException.
 */
package org.fenlevo.container.spi;

import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.HierarchicalContainerConfiguration;
import org.fenlevo.util.ConfigurationException;

class InstalledContainers {

    static AbstractContainerConfiguration<?> getContainer(String name) {
        if (name.equalsIgnoreCase("Container")) {
            return new ContainerConfiguration();
        } else if (name.equalsIgnoreCase("HierarchicalContainer")) {
            return new HierarchicalContainerConfiguration();
        }

        throw new ConfigurationException("oops");
    }
}
