package org.fenlevo.container.spi;

import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.RuntimeContainerConfiguration;

/** Default implementation of {@link RuntimeContainerConfiguration}. */
public class AbstractRuntimeContainerConfiguration
        implements RuntimeContainerConfiguration {

    /** The container that we are wrapping. */
    private final AbstractContainer container;

    /**
     * Constructs a new container configuration.
     *
     * @param container
     *            the container this configuration changes
     */
    public AbstractRuntimeContainerConfiguration(Container container) {
        // The cast runs before the null check. A null container reports "container is null", and
        // one that is not an AbstractContainer throws ClassCastException.
        this.container = Objects.requireNonNull((AbstractContainer) container, "container is null");
    }

    /** {@inheritDoc} */
    @Override
    public final Class<? extends Container> getType() {
        return container.type;
    }
}
