package org.fenlevo.container.spi;

import java.lang.ref.SoftReference;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.fenlevo.container.ContainerInjectionException;
import org.fenlevo.container.Service;
import org.fenlevo.container.lifecycle.AbstractComponentHandler;
import org.fenlevo.internal.container.ComponentHandlerInfo;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.concurrent.CopyOnWriteWeakHashMap;
import org.fenlevo.internal.util.injection.caching.CachedParameter;
import org.fenlevo.internal.util.injection.util.GreediestSatisfiableExecutable;
import org.fenlevo.internal.util.injection.util.InjectionDriver;

/**
 * Describes one registered item, which is a service, a dependency or a resource. It is backed
 * either by an instance or by a class that is still to be instantiated. Class-based components are
 * cached per class through soft references, so they can be reclaimed under memory pressure and
 * rebuilt on demand.
 */
@SuppressWarnings("deprecation")
public final class Component {
    /** Cache of resource components, keyed by class. */
    static final CopyOnWriteWeakHashMap<Class<?>, SoftReference<Component>> CLASS_RESOURCE = new CopyOnWriteWeakHashMap<>();

    /** Cache of service components, keyed by class. */
    static final CopyOnWriteWeakHashMap<Class<?>, SoftReference<Component>> CLASS_SERVICE = new CopyOnWriteWeakHashMap<>();

    /** The name of the methods that are used to create object instances. */
    public static final String FACTORY_METHOD_NAME = "create";

    /** A object that reads any class related annotations. */
    final CachedServiceComponent cachedClass;

    /**
     * The description of the component.
     * <p>
     * As an example, this field could be set through the Cake @{@link Service} annotation.
     */
    private final String description;

    /**
     * The instance the component represents. If the component is instantiated, this will be an actual instance of
     * the class of the component. If not instantiated, this field represents the relevant class.
     */
    private final Object instance;

    /** Whether or not the component is instantiated. */
    private final boolean isInstantiated;

    /**
     * Whether or not the component is a dependency, or a local dependency.
     *
     * @see #isDependency()
     */
    private final boolean isDependency;

    /**
     * Whether or not the component is a resource (or "globalDependency") injected into the configuration.
     *
     * @see #isResource()
     */
    private final boolean isResource;

    /** The key which the component will be registered as. */
    private final Class<?> key;

    /** Whether or not the service is hidden. */
    private final boolean serviceHidden;

    /** Whether or not the service can be inherited by child containers. */
    private final boolean serviceInheritable;

    /** Whether or not the service must only be registered if absent. */
    private final boolean serviceOnlyRegisterIfAbsent;

    /** Creates a new Component with explicitly specified service settings. **/
    Component(Class<?> key, Object instance, boolean isInstantiated, boolean isServiceHidden,
            boolean isServiceInheritable, boolean isServiceOnlyRegisterIfAbsent, String description) {
        this.key = key;
        this.instance = instance;
        this.isInstantiated = isInstantiated;
        this.isDependency = false;
        this.isResource = false;
        this.serviceHidden = isServiceHidden;
        this.serviceInheritable = isServiceInheritable;
        this.serviceOnlyRegisterIfAbsent = isServiceOnlyRegisterIfAbsent;
        this.description = description;
        // This derives the class data from getDeclaringClass(), so it must run after instance and
        // isInstantiated have been assigned.
        this.cachedClass = CachedServiceComponent.get(getDeclaringClass());
    }

    /** Creates a new Component, #serviceXxx fields are derived from the service argument. **/
    Component(Class<?> key, Service service, Object instance, boolean isInstantiated, boolean isDependency,
            boolean isResource, CachedServiceComponent cc) {
        this.key = key;
        this.instance = instance;
        this.isInstantiated = isInstantiated;
        this.isDependency = isDependency;
        this.isResource = isResource;
        // An annotation description of length zero is treated the same as no description at all.
        this.description = service == null ? null : service.description().length() == 0 ? null : service.description();
        this.serviceHidden = service == null ? false : service.hidden();
        // Without an annotation, a component is inheritable by default, and it is neither hidden
        // nor only-register-if-absent.
        this.serviceInheritable = service == null ? true : service.inherited();
        this.serviceOnlyRegisterIfAbsent = service == null ? false : service.onlyRegisterIfAbsent();
        this.cachedClass = cc;
    }

    /**
     * Finds the greediest executable of the declaring class whose parameters can be satisfied by the specified
     * function.
     */
    public <T> Map.Entry<Executable, List<T>> findExecutable(Function<CachedParameter, T> satisfiableFunction) {
        // Any parameter that cannot be satisfied surfaces as a ContainerInjectionException.
        return GreediestSatisfiableExecutable.find(new InjectionDriver() {
            @Override
            public void injectionFail(String message) {
                throw new ContainerInjectionException(message);
            }
        }, getDeclaringClass(), cachedClass, satisfiableFunction);
    }

    /**
     * Returns the actual class of the component.
     * <p>
     * For a component that uses factory methods, this method will return the class on which the factory methods are
     * declared.
     * <p>
     * If the component is not instantiated, this method will return the class of the component. If the component is
     * instantiated, this method will return the class of the instance, which may be a subclass of the specified
     * class.
     * <p>
     * To get the return type of a component that uses factory methods, see {@link #getType()}.
     * 
     * @return the actual class of the component
     */
    public Class<?> getDeclaringClass() {
        // When not instantiated, instance holds the Class itself. The cast therefore relies on
        // every constructor call pairing isInstantiated with the matching kind of object.
        return isInstantiated() ? instance.getClass() : (Class<?>) instance;
    }

    /**
     * Returns the description of the component, or <code>null</code> if no description has been set.
     * <p>
     * As an example, this field could be set through the Cake @{@link Service} annotation.
     * 
     * @return the description set through @{@link Service} annotation, or {@code null} if no description is set
     */
    public String getDescription() {
        return description;
    }

    public Class<?> getKey() {
        return key;
    }

    /**
     * If the component has been instantiated as an object this will return the object. Otherwise the class of the
     * component.
     * 
     * @return the instance of the component or the class of the component if it is not instantiated
     */
    public Object getObject() {
        return instance;
    }

    /**
     * Returns the actual type of the component.
     * <p>
     * For a component that does not use factory methods, this method will return the
     * {@link #getDeclaringClass() declaring class}.
     * <p>
     * Otherwise, the return type of the first {@link #FACTORY_METHOD_NAME} is used.
     * 
     * @return the declaring class, or return type of initial {@link #FACTORY_METHOD_NAME} factory method
     * @see #getDeclaringClass()
     */
    public Class<?> getType() {
        // If the component is using factory methods, it will be the return type of
        // the first factory method. Regardless of what the class is instantiated with
        Method[] factoryMethods = cachedClass.getFactoryMethods();
        // A null array means there are no factory methods. Otherwise only the first create method
        // decides the type.
        return factoryMethods == null ? getDeclaringClass() : factoryMethods[0].getReturnType();
    }

    /**
     * Returns whether or not the component is a dependency as opposed to a normal service.
     * 
     * @return true if the component is a dependency, false otherwise
     */
    public boolean isDependency() {
        return isDependency;
    }

    /**
     * Returns whether or not the component is instantiated.
     * 
     * @return true if the component is instantiated, false otherwise
     */
    public boolean isInstantiated() {
        return isInstantiated;
    }

    /**
     * Returns whether or not the component is a resource.
     * 
     * @return true if the component is a resource, false otherwise
     */
    public boolean isResource() {
        return isResource;
    }

    public boolean isService() {
        // A component is a service only when it is neither a resource nor a dependency.
        return !isResource && !isDependency;
    }

    public boolean isServiceHidden() {
        return serviceHidden;
    }

    public boolean isServiceInherited() {
        return serviceInheritable;
    }

    public boolean isServiceOnlyRegisterIfAbsent() {
        return serviceOnlyRegisterIfAbsent;
    }

    /**
     * Verifies that the return type of the factory methods, if any, is assignable to the declaring class.
     */
    public void verifyFactoryCreateSelf() {
        Class<?> componentType = getDeclaringClass();
        Method[] factoryMethods = cachedClass.getFactoryMethods();
        // Only the first factory method's return type is checked against the declaring class.
        if (factoryMethods != null && !componentType.isAssignableFrom(factoryMethods[0].getReturnType())) {
            throw new ClassCastException(factoryMethods[0].getReturnType() + " is not assignable to specified type "
                    + componentType + ". When using factories with this method. The return type of the factory "
                    + "methods must be assignable to the specified type");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        if (isResource()) {
            return "Resource of type " + getType().getCanonicalName();
        }
        return "";
    }

    /**
     * Returns a component from the specified (service) class, which may or may not be instantiated.
     *
     * @param clazz
     *            the service class
     * @param isResource
     *            whether or not the component should be a resource
     * @return a component from the specified service class
     */
    static Component componentForClass(Class<?> clazz, boolean isResource) {
        return componentForClass0(isResource ? CLASS_RESOURCE : CLASS_SERVICE, clazz, isResource);
    }

    /**
     * Returns the cached component for the class, or creates one via {@link #componentForClass1(Class, boolean)} and
     * caches it.
     */
    private static Component componentForClass0(
            CopyOnWriteWeakHashMap<Class<?>, SoftReference<Component>> cache, Class<?> clazz, boolean isResource) {
        // The soft reference may have been cleared by the collector. In that case the component is
        // rebuilt and cached again.
        SoftReference<Component> softReference = cache.get(clazz);
        if (softReference != null) {
            Component component = softReference.get();
            if (component != null) {
                return component;
            }
        }
        Component created = componentForClass1(clazz, isResource);
        // Handler info is fetched before caching, so a failure here leaves the cache untouched.
        if (AbstractComponentHandler.class.isAssignableFrom(created.getType())) {
            ComponentHandlerInfo.getHandler((Class<? extends AbstractComponentHandler<?>>) created.getType());
        }
        // Concurrent misses may each build a component, and the last put replaces the earlier one.
        cache.put(clazz, new SoftReference<>(created));
        return created;
    }

    private static Component componentForClass1(Class<?> clazz, boolean isResource) {
        // A class with a suitable INSTANCE field is used as an already instantiated component and
        // is never constructed.
        Component singleton = findSingleton(clazz, isResource);
        if (singleton != null) {
            return singleton;
        }
        CachedServiceComponent cc = CachedServiceComponent.get(clazz);
        Class<?> componentType = clazz;
        Method[] factoryMethods = cc.getFactoryMethods();
        Service s = cc.serviceAnnotation;
        Class<?> key = componentType;
        // With factory methods, both the annotation and the key come from the create methods, and
        // the class-level annotation is ignored.
        if (factoryMethods != null) {
            s = findServiceAnnotationOnMethods(factoryMethods);
            key = factoryMethods[0].getReturnType();
        }
        if (s != null && s.exposeAs() != Class.class) {
            // The first argument is evaluated before the assignment. This checks the old key
            // against exposeAs, then makes exposeAs the key.
            ComponentChecks.checkExposedType(key, key = s.exposeAs());
        }
        // The component is not instantiated, so the class itself is stored as the instance.
        Component c = new Component(key, s, clazz, false, false, isResource, cc);
        ComponentChecks.checkComponentIsInstantiable(c, clazz, factoryMethods);
        return c;
    }

    static Component componentForInstance(Object instance, boolean isDependency, boolean isResource) {
        Class<?> key = instance.getClass();
        CachedServiceComponent cc = CachedServiceComponent.get(key);
        Service service = cc.serviceAnnotation;
        // exposeAs is honoured only for plain services. Dependencies and resources keep the
        // runtime class as their key.
        if (!isResource && !isDependency && service != null) {
            if (service.exposeAs() != Class.class) {
                key = service.exposeAs();
                ComponentChecks.checkExposedType(instance.getClass(), key);
            }
        }
        return new Component(key, service, instance, true, isDependency, isResource, cc);
    }

    /**
     * Extracts and combines any {@link Service} annotations from the specified {@link #FACTORY_METHOD_NAME} methods.
     *
     * @param methods
     *            an array of methods
     * @return the service annotation (if any)
     */
    static Service findServiceAnnotationOnMethods(Method[] methods) {
        // Either no create method carries @Service, or all of them carry an equal one. Any mix
        // throws.
        Service s = methods[0].getAnnotation(Service.class);
        if (s == null) {
            for (int i = 1; i < methods.length; i++) {
                if (methods[i].isAnnotationPresent(Service.class)) {
                    throw new IllegalArgumentException("");
                }
            }
        } else {
            for (int i = 1; i < methods.length; i++) {
                Service s2 = methods[i].getAnnotation(Service.class);
                if (!s.equals(s2)) {
                    throw new IllegalArgumentException("if the @" + Service.class.getSimpleName() + " annotation is used"
                            + " on factory methods, all factory methods must have exactly the same annotation."
                            + " method = " + ReflectionFormatter.format(methods[0].getDeclaringClass()) + "#"
                            + FACTORY_METHOD_NAME);
                }
            }
        }
        return s;
    }

    static Component findSingleton(Class<?> clazz, boolean isResource) {
        try {
            Field f = clazz.getField("INSTANCE");
            int mod = f.getModifiers();
            // The field type must equal the class exactly, so a field declared as a supertype is
            // not taken as a singleton.
            if (Modifier.isPublic(mod) && Modifier.isFinal(mod) && Modifier.isStatic(mod) && f.getType() == clazz) {
                try {
                    Object instance = f.get(null);
                    // A singleton found this way is never registered as a dependency.
                    return componentForInstance(instance, false, isResource);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);// should never happen, we
                    // just checked the modifiers
                }
            } else {
                return null;
            }
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Component fromDependency(Object dependency) {
        Objects.requireNonNull(dependency, "dependency is null");
        if (dependency instanceof Class<?>) {
            throw new IllegalArgumentException("Dependencies must always be a valid instance, cannot be a class, "
                    + "dependency=" + ReflectionFormatter.format((Class<?>) dependency) + ".class");
        }
        Component c = componentForInstance(dependency, true, false);
        if (AbstractComponentHandler.class.isAssignableFrom(c.getType())) {
            throw new IllegalArgumentException("Component handlers can only be added as a service, not as a dependency"
                    + ", type = " + ReflectionFormatter.format(c.getType()));
        }
        return c;
    }

    public static Component fromResource(Object resource) {
        Objects.requireNonNull(resource, "resource is null");
        if (resource instanceof Class<?>) {
            // A resource given as a class goes through the resource cache, separate from the
            // service cache.
            return componentForClass((Class<?>) resource, true);
        } else {
            return componentForInstance(resource, false, true);
        }
    }

    /**
     * A <code>null</code> service is not allowed, {@link NullPointerException}.
     */
    public static Component fromService(Object service) {
        Objects.requireNonNull(service, "service is null");
        // A ServiceBuilder supplies its own component, which skips the class cache and the handler
        // lookup below.
        if (service instanceof ServiceBuilder) {
            return ((ServiceBuilder) service).createComponent();
        } else if (service instanceof Class<?>) {
            return componentForClass((Class<?>) service, false);
        }
        Component component = componentForInstance(service, false, false);
        if (AbstractComponentHandler.class.isAssignableFrom(component.getType())) {
            ComponentHandlerInfo.getHandler((Class<? extends AbstractComponentHandler<?>>) component.getType());
        }
        return component;

    }
}
