package org.fenlevo.container.spi;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.fenlevo.container.Container;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.NamingVerifier;

/**
 * Collects the components and modules that a container is composed of.
 */
@SuppressWarnings("deprecation")
public final class ContainerComposer implements ServiceManager {

    /** The class loader used to load classes, never null. */
    private final ClassLoader classLoader;

    /** All registered components, keyed by their registration key. */
    private final Map<Class<?>, Component> components = new LinkedHashMap<>();

    /** The configuration that is being used. */
    final AbstractContainerConfiguration<?> configuration;

    /** The registered modules. */
    private final List<Module> modules = new ArrayList<>();

    /** The name of the container. */
    final String name;

    /** If set (!= null), invoked when the container has been created. */
    Consumer<Container> onCreation;

    /**
     * Parent container, or null when the created container has none.
     */
    private final HierarchicalContainer parent;

    /** The service manager to use. Set via {@link #setServiceManager(ServiceManager)}. */
    private ServiceManager serviceManager;

    public ContainerComposer(AbstractContainerConfiguration<?> configuration) {
        this(configuration, null);
    }

    public ContainerComposer(AbstractContainerConfiguration<?> configuration, HierarchicalContainer parent) {
        this.configuration = Objects.requireNonNull(configuration, "configuration is null");
        this.parent = parent;
        ClassLoader cl = configuration.getClassLoader();
        // The class loader is chosen in order: the configuration's, then the parent's, then the
        // thread context loader. requireNonNull fails if all of them are null.
        if (cl == null) {
            if (parent != null) {
                cl = Secrets.getClassLoader(parent);
            }
            if (cl == null) {
                cl = Thread.currentThread().getContextClassLoader();
            }
        }
        this.classLoader = Objects.requireNonNull(cl);
        Class<? extends Container> type = Objects.requireNonNull(configuration.getContainerType(),
                "configuration.getContainerType() is null");
        this.name = NamingVerifier.CONTAINER.fromClass(type, configuration.getName());

        // Register the configuration as a dependency.
        registerDependency(configuration);

        // Register all the non-resource components added to the configuration
        for (Component o : configuration.getComponents()) {
            // Resource components of the configuration are not registered by the composer.
            if (!o.isResource()) {
                register(o);
            }
        }

        // Register the modules that is added to the configuration
        for (Module m : configuration.getModules()) {
            // Modules are added directly, which is possible because no service manager can be set
            // yet during construction.
            modules.add(m);
        }
    }

    /**
     * @see ServiceManager#expand(Object...)
     */
    @Override
    public ServiceManager expand(Object... services) {
        // All ServiceManager methods delegate and throw IllegalStateException until
        // setServiceManager has been called.
        return serviceManager().expand(services);
    }

    @Override
    public Map<Class<?>, String> getAvailableServices() {
        return serviceManager().getAvailableServices();
    }

    public final ClassLoader getClassLoader() {
        return classLoader;
    }

    public Collection<Module> getModules() {
        // Returns a copy, so changes to it do not affect the composer.
        return new ArrayList<>(modules);
    }

    final String getName() {
        return name;
    }

    /**
     * Returns any parent container for the container created by the composer, null if no container.
     * 
     * @return any parent container set via constructor
     */
    public HierarchicalContainer getParent() {
        return parent;
    }

    /**
     * Returns the components currently registered.
     * 
     * @return all currently registered components
     */
    public Collection<Component> getRegisteredComponents() {
        // Returns a copy in registration order, which the LinkedHashMap preserves.
        return new ArrayList<>(components.values());
    }

    /**
     * @see ServiceManager#getService(java.lang.Class)
     */
    @Override
    public <T> T getService(Class<T> serviceType) {
        return serviceManager().getService(serviceType);
    }

    public boolean hasModule(String name) {
        Objects.requireNonNull(name, "name is null");
        for (Module m : modules) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see ServiceManager#hasService(Class)
     */
    @Override
    public boolean hasService(Class<?> type) {
        return serviceManager().hasService(type);
    }

    /**
     * @see ServiceManager#inject(Class, Class)
     */
    @Override
    public <T> T inject(Class<?> typeOrFactory, Class<T> target) {
        return serviceManager().inject(typeOrFactory, target);
    }

    /**
     * @see ServiceManager#inject(Class)
     */
    @Override
    public <T> T inject(Class<T> type) {
        return serviceManager().inject(type);
    }

    /**
     * Registers the default modules and services for the specified container type.
     */
    void loadDefaults(Class<? extends Container> type) {
        // Find all the default modules
        for (Module m : Defaults.loadDefaultModules(type, classLoader)) {
            // Default modules are registered before default services. Both fail once a service
            // manager has been set.
            registerModule(m);
        }

        // Find all the default services
        for (Class<?> clazz : Defaults.loadDefaultServices(type, classLoader)) {
            registerService(clazz);
        }
    }

    /**
     * @see ServiceManager#matchMember(Member, Object)
     */
    @Override
    public Object[] matchMember(Member member, Object instance) {
        return serviceManager().matchMember(member, instance);
    }

    ContainerComposer register(Component component) {
        // Once a service manager is set, the set of components is frozen.
        if (serviceManager != null) {// initialized via a constructor
            throw new IllegalStateException(
                    "This composer has already been initialized, cannot register more "
                            + (component.isDependency() ? "dependencies" : "services")
                            + ". The composer is initialized in the constructor of a Container. So" + " if extending "
                            + "AbstractContainer" + ", register" + (component.isDependency() ? "Dependency"
                                    : "Service") + "() must be called before invoking the super constructor, for " + "example, in a static method ");
        }
        Class<?> key = component.getKey();
        // An only-if-absent component is dropped silently when any registered key is its key or a
        // subtype of it. A List key is skipped if ArrayList is already registered.
        if (component.isServiceOnlyRegisterIfAbsent()) {
            for (Class<?> c : components.keySet()) {
                if (key.isAssignableFrom(c)) {
                    return this;
                }
            }
        }
        // A resource may replace an entry with the same key. Services and dependencies with a
        // duplicate key are refused.
        if (!component.isResource() && components.containsKey(key)) {
            if (component.isDependency()) {
                throw new IllegalArgumentException("A " + "dependency" + " of the specified type has already "
                        + "been registered, type = " + ReflectionFormatter.format(key));
            } else {
                throw new IllegalArgumentException("A " + "service" + " of the specified type has already "
                        + "been registered, type = " + key.getCanonicalName());
            }
        }
        components.put(key, component);
        return this;
    }

    public ContainerComposer registerDependency(Object dependency) {
        return register(Component.fromDependency(dependency));
    }

    public ContainerComposer registerModule(Module m) {
        Objects.requireNonNull(m, "module is null");
        if (serviceManager != null) {// initialized via a constructor
            throw new IllegalStateException("This composer has already been initialized, cannot register "
                    + "more modules. The composer is initialized in the constructor of a Container. So "
                            + "if extending " + "AbstractContainer"
                            + ", registerModule() must be called before invoking the super constructor, for "
                            + "example, in a static method ");
        }
        modules.add(m);
        return this;
    }

    public ContainerComposer registerResource(Object resource) {
        return register(Component.fromResource(resource));
    }

    /**
     * Registers a service.
     * 
     * @param service
     *            the service to register
     * @return the composer
     */
    public ContainerComposer registerService(Object service) {
        return register(Component.fromService(service));
    }

    private ServiceManager serviceManager() {
        if (serviceManager == null) {
            throw new IllegalStateException("This composer has not yet been initialized.");
        }
        return serviceManager;
    }

    /**
     * Sets the service manager. Can only be invoked once.
     *
     * @param serviceManager
     *            the service manager to use
     */
    void setServiceManager(ServiceManager serviceManager) {
        // The service manager can be set only once, so the frozen component set cannot be
        // reopened.
        if (this.serviceManager != null) {
            throw new IllegalStateException("This method has already been invoked once");
        }
        this.serviceManager = Objects.requireNonNull(serviceManager, "serviceManager is null");
    }
}
