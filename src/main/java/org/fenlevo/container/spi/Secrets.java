package org.fenlevo.container.spi;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.fenlevo.container.Container;
import org.fenlevo.container.HierarchicalContainer;

/**
 * A number of internal methods which we don't want to expose (by making them
 * public or protected) as part of the publicly supported Container API.
 */
class Secrets {

    /** Finds the topmost class in the hierarchy that is still a Container. */
    private static Class<?> getAbstractContainer(Class<?> cl) {
        // Walks up from the runtime class and stops at the last class whose superclass is no
        // longer a Container; that class is expected to declare the classLoader field.
        for (; cl != Object.class; cl = cl.getSuperclass()) {
            if (!Container.class.isAssignableFrom(cl.getSuperclass())) {
                return cl;
            }
        }
        // Reached only if the starting class is Object itself, since the loop returns at the
        // latest when the superclass is Object, which is never a Container.
        throw new InternalError();
    }

    /**
     * Gets the classLoader field from the specified parent container.
     * 
     * @param parent
     *            the parent container
     * @return the classLoader stored on the parent container
     */
    static ClassLoader getClassLoader(HierarchicalContainer parent) {
        Class<?> abstractContainer = getAbstractContainer(parent.getClass());
        // Privileged so that setAccessible on the private field can pass a security manager check.
        return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
            @Override
            public ClassLoader run() {
                Field field;
                try {
                    // The lookup goes to that topmost Container class rather than the runtime
                    // class, because getDeclaredField does not search superclasses.
                    field = abstractContainer.getDeclaredField("classLoader");
                } catch (NoSuchFieldException e) {
                    throw new InternalError("Could not acquire classLoader from parent", e);
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(parent);
                } catch (IllegalAccessException e) {
                    throw new InternalError("Could not acquire classLoader from parent", e);
                }
                return (ClassLoader) value;
            }
        });
    }
}
