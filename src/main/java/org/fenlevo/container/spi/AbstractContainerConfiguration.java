package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.fenlevo.container.Container;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.concurrent.ThreadManagerConfiguration;
import org.fenlevo.internal.lang.reflect.GenericsResolverCache;
import org.fenlevo.internal.util.NamingVerifier;
import org.fenlevo.management.ManagementConfiguration;
import org.fenlevo.util.Configuration;
import org.fenlevo.util.logging.Logger;
import org.fenlevo.util.logging.Loggers;
import org.fenlevo.util.properties.Property;
import org.fenlevo.util.properties.PropertyMap;

/**
 * An abstract container configuration which must be extended by all container configurations.
 *
 * @param <T>
 *            The container this configuration is for
 */
public abstract class AbstractContainerConfiguration<T extends Container> {

    /** A cache used for looking up generic container type from a container configuration. */
    private static final GenericsResolverCache<Container> CONTAINER_TYPE_CACHE = new GenericsResolverCache<>(
            AbstractContainerConfiguration.class, 0 /* index of generic type */, Container.class);

    /** Optional custom ClassLoaders for instantiating the container with. */
    private ClassLoader classLoader;

    /** Local components to be added to the container. */
    private final LinkedHashMap<Class<?>, Component> componentKeys = new LinkedHashMap<>(1);

    /** Every resource we have added. */
    private final Set<Object> componentResourceInstances = Collections
            .newSetFromMap(new IdentityHashMap<Object, Boolean>(1));

    /**
     * All components in the order they were added, including resources. componentKeys holds only
     * the non-resource ones.
     */
    private final ArrayList<Component> components = new ArrayList<>();

    /**
     * Null when the no-argument constructor was used. The factory lookup in create0 is then made
     * with a null property.
     */
    private final Property<?> containerFactoryProperty;

    /**
     * Resolved once, from the type argument that the concrete subclass gives for T.
     */
    private final Class<? extends Container> containerType;

    private Logger defaultLogger;

    /** A configuration for management. */
    private final ManagementConfiguration managementConfiguration = new ManagementConfiguration();

    /** List of modules that has been added. */
    private final ArrayList<Module> modules = new ArrayList<>();

    /** An optional name for the container. */
    private String name;

    /** The properties passed to the container, never null. */
    private Map<String, String> properties = Collections.emptyMap();

    /** A configuration for threads. */
    private final ThreadManagerConfiguration threadsConfiguration = new ThreadManagerConfiguration();

    /** Create a new configuration. */
    public AbstractContainerConfiguration() {
        // The unused string only selects the private constructor, whose first parameter type is
        // the same as the public one's.
        this(null, "");
    }

    /** Create a new configuration. */
    public AbstractContainerConfiguration(Property<?> containerFactoryProperty) {
        this(Objects.requireNonNull(containerFactoryProperty), "");
    }

    /** Create a new configuration. */
    private AbstractContainerConfiguration(Property<?> containerFactoryProperty, String ignoreMe) {
        // getClass() is the runtime subclass, so the container type comes from the most specific
        // configuration class.
        this.containerType = CONTAINER_TYPE_CACHE.get(getClass());
        this.containerFactoryProperty = containerFactoryProperty;

        if (containerFactoryProperty != null) {
            // The factory property is also stored as an ordinary property, so it appears in
            // getProperties(). Its installed value is the default, or the value of a -D override.
            setProperty(containerFactoryProperty.getName(), PropertyMap.DEFAULTS.getString(containerFactoryProperty.getName()));
        }
        // Both are registered as dependencies up front. A later addDependency with a
        // ManagementConfiguration or ThreadManagerConfiguration therefore throws.
        addDependency(withManagement());
        addDependency(withThreads());
    }

    /**
     * Adds a component.
     *
     * @param component
     *            the component
     * @return this configuration
     * @throws IllegalArgumentException
     *             if a component with the specified key has already been registered
     */
    AbstractContainerConfiguration<T> addComponent(Component component) {
        // Resources are deduplicated only by instance identity, and only when instantiated.
        // Non-resources are keyed by getKey(), and a second one with the same key is rejected
        // unless it is register-if-absent.
        ComponentChecks.checkComponentAddedViaConfiguration(component);
        if (component.isResource()) {
            if (component.isInstantiated()) {
                Object resource = component.getObject();
                // The set is identity based, so two equal but distinct resource objects are both
                // accepted.
                if (componentResourceInstances.contains(resource)) {
                    throw new IllegalArgumentException("Resource has already been registered");
                }
                componentResourceInstances.add(resource);
            }
        } else {
            Component existing = componentKeys.get(component.getKey());
            if (existing != null) {
                if (component.isDependency()) {
                    throw new IllegalArgumentException("A dependency (or service) of type "
                            + component.getKey().getCanonicalName() + " has already been added");
                }
                // The existing component is kept. The new one is added to neither componentKeys
                // nor components.
                if (component.isServiceOnlyRegisterIfAbsent()) {
                    return this;
                }
                if (component.isInstantiated() && component.getObject() == existing.getObject()) {
                    throw new IllegalArgumentException("The service '" + component.getObject()
                            + "' has already been registered");
                }
                throw new IllegalArgumentException(" with the same type");
            }
        }

        // Resources are never keyed, so any number of resources of the same type can be added.
        if (!component.isResource()) {
            componentKeys.put(component.getKey(), component);
        }
        components.add(component);
        return this;
    }

    /**
     * Add a dependency to the container. This is a shortcut method for {@link #addComponent(Component)} with a new
     * dependency.
     *
     * @param dependency
     *            the dependency to add
     * @return this (chaining style)
     * @throws IllegalArgumentException
     *             if a dependency (or service) of the specific type has already been added
     */
    public AbstractContainerConfiguration<T> addDependency(Object dependency) {
        return addComponent(Component.fromDependency(dependency));
    }

    /**
     * Null is rejected. The same module can be added more than once, and insertion order is kept.
     */
    public AbstractContainerConfiguration<T> addModule(Module module) {
        modules.add(Objects.requireNonNull(module, "module is null"));
        return this;
    }

    /**
     * Add a resource to the container. This is a shortcut method for {@link #addComponent(Component)} with a new
     * resource.
     *
     * @param resource
     *            the resource to add
     * @return this (chaining style)
     */
    public AbstractContainerConfiguration<T> addResource(Object resource) {
        return addComponent(Component.fromResource(resource));
    }

    /**
     * Add a service to the container. This is a shortcut method for {@link #addComponent(Component)} with a new
     * service.
     *
     * @param service
     *            the service to add
     * @return this (chaining style)
     * @throws IllegalArgumentException
     *             if there is already registered a service of the specific type.
     */
    public AbstractContainerConfiguration<T> addService(Object service) {
        return addComponent(Component.fromService(service));
    }

    /**
     * Create a new container.
     *
     * @return a new container
     */
    public T create() {
        return create0(new ContainerComposer(this));
    }

    /**
     * Create a new child container with the specified configuration
     *
     * @param parent
     *            the parent container to create the child container in
     * @return the child container
     * @throws NullPointerException
     *             if the specified parent is null
     */
    public T create(HierarchicalContainer parent) {
        // A null parent fails with NullPointerException from this call.
        return parent.addChild(this);
    }

    /** Creates the container using the container factory and notifies the composer's creation listener. */
    T create0(ContainerComposer composer) {
        ContainerFactory<T, AbstractContainerConfiguration<T>> factory = ContainerFactory.findFactory(this,
                containerFactoryProperty);
        T container = factory.create(this, composer);

        // Trigger onCreation
        Consumer<Container> creationListener = composer.onCreation;
        // The listener runs only after the factory has returned a constructed container. Anything
        // it throws propagates to the caller of create0.
        if (creationListener != null) {
            creationListener.accept(container);
        }
        return container;
    }

    /**
     * If a {@link ClassLoader} has been set explicitly on the configuration, it will be returned. Otherwise, null will
     * be returned.
     *
     * @return the optional class loader
     */
    public final ClassLoader getClassLoader() {
        return classLoader;
    }

    public final Collection<Component> getComponents() {
        // This is a live read-only view, so components added later show up in it.
        return Collections.unmodifiableCollection(components);
    }

    public final Class<? extends Container> getContainerType() {
        return containerType;
    }

    /**
     * Returns the default logger if one has been configured, otherwise null.
     *
     * @return the default logger if any
     */
    public final Logger getDefaultLogger() {
        return defaultLogger;
    }

    /**
     * Return all the modules that has been added to the container.
     */
    public List<Module> getModules() {
        // Returns a snapshot copy, so later addModule calls do not show up in it.
        return Collections.unmodifiableList(new ArrayList<>(modules));
    }

    /**
     * Returns the name of the container.
     *
     * @return the name of the container. null if no name is explicitly set
     */
    public final String getName() {
        return name;
    }

    public final PropertyMap getProperties() {
        // A new child map layered over PropertyMap.DEFAULTS is built on every call.
        return PropertyMap.DEFAULTS.newChild(properties);
    }

    /**
     * Hook that does nothing here.
     */
    void initComposer(ContainerComposer c) {}

    public AbstractContainerConfiguration<T> readConfiguration(Configuration configuration) {
        // Only the management and threads sections and the name and logger keys are read. Name and
        // logger go through the same setters as direct calls.
        configuration.getChild("management", c -> withManagement().readConfiguration(c));
        configuration.getChild("threads", e -> withThreads().readConfiguration(e));
        configuration.getString("name", s -> setName(s));
        configuration.getString("logger",
                s -> setDefaultLogger(Loggers.fromJavaLogger(s)));
        return this;
    }

    /**
     * Sets the classloader to use for this container.
     *
     * @param classLoader
     *            the class loader to use for the container
     * @return this configuration
     */
    public AbstractContainerConfiguration<T> setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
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
    public AbstractContainerConfiguration<T> setDefaultLogger(Logger logger) {
        defaultLogger = logger;
        return this;
    }

    /**
     * Sets the optional name of the container.
     *
     * @param name
     *            the name of the container, or null to clear it
     * @return this configuration
     */
    public AbstractContainerConfiguration<T> setName(String name) {
        // Null clears the name without validation. Any other value must pass
        // NamingVerifier.CONTAINER.
        this.name = name == null ? null : NamingVerifier.CONTAINER.check(name);
        return this;
    }

    /**
     * Sets a property to use for the container.
     *
     * @param key
     *            the key of the property to set
     * @param value
     *            the value to set
     * @return this configuration
     * @throws NullPointerException
     *             if the specified key or value is null
     */
    public AbstractContainerConfiguration<T> setProperty(String key, Object value) {
        String val = ComponentChecks.checkProperty(Objects.requireNonNull(key, "key is null"),
                Objects.requireNonNull(value, "value is null"));
        Map<String, String> properties = this.properties;
        // The initial Collections.emptyMap() cannot be written to, so it is swapped for a HashMap
        // before the first put.
        if (properties.size() == 0) {
            this.properties = properties = new HashMap<>(1);
        }
        properties.put(key, val);
        return this;
    }

    public ManagementConfiguration withManagement() {
        return managementConfiguration;
    }

    public ThreadManagerConfiguration withThreads() {
        return threadsConfiguration;
    }

}
