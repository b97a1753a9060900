package org.fenlevo.container.spi;

import java.util.Objects;

import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * Mutable builder for one service instance; each setter returns this so calls can be chained, and
 * createComponent copies the current settings into a new Component.
 */
public final class ServiceBuilder {

    /** The description of the component */
    private String description;

    /** The type the component is exposed as. */
    private Class<?> exposedType;

    /** Whether or not the component is hidden. */
    private boolean hidden = false;

    /**
     * Whether or not the component should be inherited by child containers.
     * Default: true.
     */
    private boolean inherited = true;

    /** The instance of the component. */
    private final Object instance;

    /** Whether or not the component should only be registered if absent. */
    private boolean onlyRegisterIfAbsent = false;

    private ServiceBuilder(Object instance) {
        Objects.requireNonNull(instance, "instance is null");
        // A Class object is rejected because the builder wraps an existing instance, not a type to
        // instantiate.
        if (instance instanceof Class) {
            throw new IllegalArgumentException("Must specify an instance (not a class)");
        }
        this.instance = instance;
        // Defaults to the concrete runtime class; setExposedType may replace it with any supertype
        // or interface the instance satisfies.
        exposedType = instance.getClass();
    }

    Component createComponent() {
        // Setter calls made after this do not affect a component that has already been created.
        return new Component(exposedType, instance, true, hidden, inherited, onlyRegisterIfAbsent, description);
    }

    /**
     * @return the description of the service
     * 
     * @see #setDescription(String)
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the type that the service will be exposed as.
     * 
     * @return the type that the service will be exposed as
     * 
     * @see #setExposedType(Class)
     */
    public Class<?> getExposedType() {
        return exposedType;
    }

    /**
     * Returns the actual instance of the service.
     * 
     * @return the actual instance of the service
     */
    public Object getInstance() {
        return instance;
    }

    /**
     * @return whether or not the component will be hidden
     * 
     * @see #setHidden(boolean)
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @return Whether or not the component will be inherited by any child
     *         containers
     * 
     * @see #setInherited(boolean)
     */
    public boolean isInherited() {
        return inherited;
    }

    /**
     * @return whether or not this service will only be registered if no
     *         service has been registered under its type
     * 
     * @see #setOnlyRegisterIfAbsent(boolean)
     */
    public boolean isOnlyRegisterIfAbsent() {
        return onlyRegisterIfAbsent;
    }

    /**
     * Sets a description that makes it easier for application writers and
     * container administrators to identify the service.
     * 
     * @param description
     *            the description of the service
     * @return this object
     * 
     * @see #getDescription()
     */
    public ServiceBuilder setDescription(String description) {
        // No validation is done; passing null clears the description.
        this.description = description;
        return this;
    }

    /**
     * Sets the type that the service should be exposed as. The specified type
     * must be type compatible with the specified instance.
     * 
     * @param exposedType
     *            the type to expose the service as
     * @return this object
     * 
     * @throws IllegalArgumentException
     *             if the specified type is not compatible with the specified
     *             instance
     * @see #getExposedType()
     * @see Class#isInstance(Object)
     */
    public ServiceBuilder setExposedType(Class<?> exposedType) {
        // Checked against the instance rather than the current exposed type, so a type can be
        // widened again after being narrowed. For example, an ArrayList instance may be exposed as
        // List or Collection but not as Set. A null type throws NullPointerException.
        if (!exposedType.isInstance(instance)) {
            throw new IllegalArgumentException("The specified type must be type compatible with the instance that was specified when this service builder was created [instance type = "
                    + ReflectionFormatter.format(instance.getClass()) + ", specified type = " + ReflectionFormatter.format(exposedType) + "]");
        }
        this.exposedType = exposedType;
        return this;
    }

    /**
     * Sets whether this service should be hidden or not.
     * <p>
     * By default this service is not hidden.
     * 
     * @param hidden
     *            this service should be hidden or not
     * @return this object
     * 
     * @see #isHidden()
     */
    public ServiceBuilder setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /**
     * Specifies whether this service should be inherited by any direct or
     * indirect child containers.
     * <p>
     * By default this service will be inherited.
     * 
     * @param inherited
     *            whether or not this service will be inheritable
     * @return this object
     * 
     * @see #setHidden(boolean)
     * @see #isInherited()
     */
    public ServiceBuilder setInherited(boolean inherited) {
        this.inherited = inherited;
        return this;
    }

    /**
     * Specifies whether this service should only be registered if there is no
     * other service that has been registered under this type
     * <p>
     * By default this is disabled.
     * 
     * @param onlyIfAbsent
     *            whether or not this service will only be registered if absent
     * @return this object
     * 
     * @see #isOnlyRegisterIfAbsent()
     */
    public ServiceBuilder setOnlyRegisterIfAbsent(boolean onlyIfAbsent) {
        this.onlyRegisterIfAbsent = onlyIfAbsent;
        return this;
    }

    /**
     * Creates a new service builder.
     * 
     * @param instance
     *            the instance of the service
     * @return the new service builder
     */
    public static ServiceBuilder create(Object instance) {
        // Fails with NullPointerException for null and with IllegalArgumentException for a Class
        // object.
        return new ServiceBuilder(instance);
    }
}
