package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.util.Configuration;
import org.fenlevo.util.logging.Logger;
import org.fenlevo.util.properties.Property;

/**
 * A container configuration that also holds child configurations. Their containers are created
 * together with the container of this configuration.
 */
public abstract class AbstractHierarchicalContainerConfiguration<T extends HierarchicalContainer>
        extends AbstractContainerConfiguration<T> {

    /** The children. */
    private final ArrayList<AbstractContainerConfiguration<?>> children = new ArrayList<>();

    /** Create a new configuration. */
    public AbstractHierarchicalContainerConfiguration() {}

    /**
     * Create a new configuration.
     */
    public AbstractHierarchicalContainerConfiguration(Property<?> containerFactoryProperty) {
        super(containerFactoryProperty);
    }

    /**
     * Adds a child configuration. A child container is created from it when the container of this configuration is
     * created, and started if the parent container is starting or running at that time.
     *
     * @param <S>
     *            the type of child configuration
     * @param configuration
     *            the child configuration to create a new container from
     * @return the specified configuration
     * @throws NullPointerException
     *             if the specified configuration is null
     */
    public <S extends AbstractContainerConfiguration<?>> S addChild(S configuration) {
        // The same configuration may be added twice. This gives two addChild calls, and the second
        // fails if both use the same name.
        children.add(Objects.requireNonNull(configuration, "configuration is null"));
        return configuration;
    }

    /**
     * The overrides below only narrow the return type, so chained calls keep this configuration
     * type.
     */
    @Override
    public AbstractHierarchicalContainerConfiguration<T> addDependency(Object dependency) {
        super.addDependency(dependency);
        return this;
    }

    @Override
    public AbstractHierarchicalContainerConfiguration<T> addResource(Object managedObject) {
        super.addResource(managedObject);
        return this;
    }

    @Override
    public AbstractHierarchicalContainerConfiguration<T> addService(Object service) {
        super.addService(service);
        return this;
    }

    @Override
    public T create() {
        return super.create();
    }

    @Override
    public T create(HierarchicalContainer parent) {
        return super.create(parent);
    }

    @Override
    T create0(ContainerComposer c) {
        // Children are added after the container is constructed and its creation listener has run.
        // If one child fails, the exception propagates and the children added before it stay.
        T container = super.create0(c);

        // Add all children before we return the container
        for (AbstractContainerConfiguration<?> c2 : getChildren()) {
            // addChild calls create0 on the child configuration, so nested child configurations
            // are created recursively.
            container.addChild(c2);
        }
        return container;
    }

    /**
     * Returns the child configurations that have been added.
     *
     * @return an unmodifiable view of the child configurations
     */
    public final List<AbstractContainerConfiguration<?>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public AbstractHierarchicalContainerConfiguration<T> readConfiguration(Configuration configuration) {
        super.readConfiguration(configuration);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public AbstractHierarchicalContainerConfiguration<T> setClassLoader(ClassLoader classLoader) {
        super.setClassLoader(classLoader);
        return this;
    }

    /**
     * Sets the default logger to use for this container.
     *
     * @param logger
     *            the logger to use for the container
     *
     * @return this configuration
     */
    @Override
    public AbstractHierarchicalContainerConfiguration<T> setDefaultLogger(Logger logger) {
        super.setDefaultLogger(logger);
        return this;
    }

    /**
     * Sets the optional name of the container.
     *
     * @param name
     *            the name of the container, or null to clear it
     * @return this configuration
     */
    @Override
    public AbstractHierarchicalContainerConfiguration<T> setName(String name) {
        super.setName(name);
        return this;
    }

    @Override
    public AbstractHierarchicalContainerConfiguration<T> setProperty(String key, Object value) {
        super.setProperty(key, value);

        return this;
    }

}
