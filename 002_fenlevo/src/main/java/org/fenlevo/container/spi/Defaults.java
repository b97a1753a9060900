package org.fenlevo.container.spi;

import java.util.HashSet;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.Set;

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

    /**
     * Filled by the first call and returned to every later call, whatever container type or class
     * loader those calls pass.
     */
    static volatile Set<Class<?>> defaults;

    static volatile Set<Module> modules;

    /**
     *
     * @param type
     *            a container type (interface)
     * @param classLoader
     *            the class loader used for loading default service implementations for the container
     * @return a set of services
     */
    public static Set<Class<?>> loadDefaultServices(Class<? extends Container> type, ClassLoader classLoader) {
        // Two threads may both see null and load concurrently. Each returns its own result, and
        // the last write is kept.
        if (defaults != null) {
            return defaults;
        }
        ResourceLocator rl = ResourceLocator.create(classLoader);
        HashSet<Class<?>> result = new HashSet<>();
        for (Class<?> cl : ClassUtil.interfacesOf(type, Container.class)) {
            result.addAll(rl.loadClassesFromResource(SERVICE_FOLDER + cl.getCanonicalName()));
        }
        defaults = result;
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
        if (modules != null) {
            return modules;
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
                    Object newInstance = c.newInstance();
                    m = Module.class.cast(newInstance);
                } catch (ReflectiveOperationException e) {
                    throw new ServiceConfigurationError("Could instantiate module", e);
                }
                // A HashSet drops duplicates according to the module's equals.
                result.add(m);
            }
        }
        modules = result;
        return result;
    }
}
