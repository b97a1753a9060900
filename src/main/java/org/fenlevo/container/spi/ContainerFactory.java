package org.fenlevo.container.spi;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlevo.container.Container;
import org.fenlevo.internal.lang.reflect.ClassUtil;
import org.fenlevo.util.properties.Property;
import org.fenlevo.util.properties.PropertyMap;

/**
 * Used to construct a new container.
 * 
 * @param <T>
 *            a container subclass
 * @param <C>
 *            the configuration type
 */
@SuppressWarnings("deprecation")
public abstract class ContainerFactory<T extends Container, C extends AbstractContainerConfiguration<T>> {

    /** Caches ContainerFactory, which are used when a special overridden ContainerFactory is not specified. */
    private static final ConcurrentHashMap<String, WeakReference<ContainerFactory<?, ?>>> CONTAINER_FACTORY_CACHE = new ConcurrentHashMap<>();

    /**
     * Creates a new instance of T using the specified runtime configuration object and the specified composer.
     * 
     * @param conf
     *            the runtime configuration object
     * @param composer
     *            the composer used to register services or call the inject method.
     * @return an instance of T (the specified container class corresponding to this factory)
     */

    public abstract T create(C conf, ContainerComposer composer);

    /**
     * When the configuration holds the property's default value, one factory per property name is
     * shared through a weak cache and recreated after collection. An overridden value always
     * yields a new instance.
     */
    static <T extends Container> ContainerFactory<T, AbstractContainerConfiguration<T>> findFactory(
            AbstractContainerConfiguration<?> configuration, Property<?> containerFactoryProperty) {
        if (containerFactoryProperty == null) {
            throw new IllegalStateException("Don't know which ContainerFactory to use. This method can only be"
                    + " used if this configuration was constructed with container factory property."
                    + " Otherwise create() must be overridden");
        }

        PropertyMap cpm = configuration.getProperties();
        String key = containerFactoryProperty.getName();
        if (cpm.isDefaultValue(key)) {
            WeakReference<ContainerFactory<?, ?>> wr = CONTAINER_FACTORY_CACHE.get(key);
            @SuppressWarnings("unchecked")
            ContainerFactory<T, AbstractContainerConfiguration<T>> f = (wr == null) ? null
                    : (ContainerFactory<T, AbstractContainerConfiguration<T>>) wr.get();
            if (f == null) {
                // Concurrent callers may each create a factory, and the last put wins.
                CONTAINER_FACTORY_CACHE.put(key, new WeakReference<>(f = PropertyMap.DEFAULTS
                        .newInstance(containerFactoryProperty.getName(), ContainerFactory.class)));
            }
            return f;
        } else {
            return cpm.newInstance(key, ContainerFactory.class);
        }
    }

    /**
     * Instantiates a factory from the specified class name. It is hard coded to only look for public default
     * constructors.
     */
    public static <T extends Container, C extends AbstractContainerConfiguration<T>> ContainerFactory<T, C> instantiateFactoryFromClassName(
            String name) {
        Class<ContainerFactory<T, C>> c;
        try {
            @SuppressWarnings("unchecked")
            Class<ContainerFactory<T, C>> tt = (Class<ContainerFactory<T, C>>) Class.forName(name);
            c = tt;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("The specified factory name " + name + " is not a valid class", e);
        }
        // Class.forName has already loaded and initialized the class before this type check runs.
        if (!ContainerFactory.class.isAssignableFrom(c)) {
            throw new IllegalArgumentException("The specified factory name " + name + " is not assignable to "
                    + ContainerFactory.class.getSimpleName());
        }
        // Requires a public no-argument constructor.
        return ClassUtil.invokeEmptyPublicConstructor(c);
    }
}
