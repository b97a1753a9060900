/*
 * Produces hierarchical containers by constructing a DefaultHierarchicalContainer, which passes
 * the configuration and composer on to AbstractHierarchicalContainer.
 */
package org.fenlevo.internal.container;

import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.HierarchicalContainerConfiguration;
import org.fenlevo.container.spi.ContainerComposer;
import org.fenlevo.container.spi.ContainerFactory;

/** A factory class for creating new {@link DefaultHierarchicalContainer}'s. */
public class DefaultHierarchicalContainerFactory extends
        ContainerFactory<HierarchicalContainer, HierarchicalContainerConfiguration> {

    /** {@inheritDoc} */
    @Override
    public HierarchicalContainer create(HierarchicalContainerConfiguration configuration, ContainerComposer composer) {
        // Each call creates a new, independent container; the factory itself holds no state
        // between calls.
        return new DefaultHierarchicalContainer(configuration, composer);
    }
}
