package org.fenlevo.container.spi;

import java.util.HashSet;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlevo.container.Container;
import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.internal.lang.ResourceLocator;
import org.fenlevo.internal.lang.reflect.ClassUtil;

/**
 * Loads default service and module classes listed in resource files under the product resource
 * root. There is one file per container interface, named by its canonical name.
 */
class Defaults {

    public static final String MODULE_FOLDER = ProductInfo.PRODUCT_RESOURCE_ROOT + "modules/";

    public static final String SERVICE_FOLDER = ProductInfo.PRODUCT_RESOURCE_ROOT + "services/";

    /** Filled by the first call for a container type and class loader, keyed by both. */
    static final ConcurrentHashMap<List<Object>, Set<Class<?>>> defaults = new ConcurrentHashMap<>();

    static final ConcurrentHashMap<List<Object>, Set<Module>> modules = new ConcurrentHashMap<>();

    /**
     *
     * @param type
     *            a container type (interface)
     * @param classLoader
     *            the class loader used for loading default service implementations for the container
     * @return a set of services
     */
    public static Set<Class<?>> loadDefaultServices(Class<? extends Container> type, ClassLoader classLoader) {
        // Two threads may both miss and load concurrently. Each returns its own result, and
        // the last write is kept.
        Set<Class<?>> cached = defaults.get(List.of(type, classLoader));
        if (cached != null) {
            return cached;
        }
        ResourceLocator rl = ResourceLocator.create(classLoader);
        HashSet<Class<?>> result = new HashSet<>();
        for (Class<?> cl : ClassUtil.interfacesOf(type, Container.class)) {
            result.addAll(rl.loadClassesFromResource(SERVICE_FOLDER + cl.getCanonicalName()));
        }
        defaults.put(List.of(type, classLoader), result);
        return result;
    }

    /**
     *
     * @param type
     *            a container type (interface)
     * @param classLoader
     *            the class loader used for loading default modules for the container
     * @return a set of modules assigned to this container
     */
    public static Set<Module> loadDefaultModules(Class<? extends Container> type, ClassLoader classLoader) {
        Set<Module> cached = modules.get(List.of(type, classLoader));
        if (cached != null) {
            return cached;
        }
        ResourceLocator rl = ResourceLocator.create(classLoader);
        HashSet<Module> result = new HashSet<>();
        for (Class<?> cl : ClassUtil.interfacesOf(type, Container.class)) {
            List<Class<?>> classes = rl.loadClassesFromResource(MODULE_FOLDER + cl.getCanonicalName());
            for (Class<?> c : classes) {
                Module m;
                try {
                    // Each module class needs an accessible no-arg constructor. A reflective
                    // failure becomes a ServiceConfigurationError, and a class that is not a
                    // Module fails the cast.
                    m = Module.class.cast(c.newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new ServiceConfigurationError("Could instantiate module", e);
                }
                // A HashSet drops duplicates according to the module's equals.
                result.add(m);
            }
        }
        modules.put(List.of(type, classLoader), result);
        return result;
    }
}
