package org.fenlevo.internal.container;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.fenlevo.container.Container;
import org.fenlevo.container.spi.AbstractContainer;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;

/**
 * A number of internal methods which we don't want to expose (by making them
 * public or protected) as part of the publicly supported Container API.
 */
public class Secrets {

    /**
     * The field is looked up once during class initialization. A missing serviceManager field
     * makes initialization fail, so every later use of this class fails with NoClassDefFoundError.
     */
    static final Field ISM = AccessController
            .doPrivileged(new PrivilegedAction<Field>() {
                @Override
                public Field run() {
                    try {
                        // Looked up on AbstractContainer itself, because getDeclaredField does not
                        // search superclasses.
                        Field f = AbstractContainer.class.getDeclaredField("serviceManager");
                        f.setAccessible(true);
                        return f;
                    } catch (NoSuchFieldException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

    /**
     * Reflect the internal service manager from a normal container.
     */
    public static InternalServiceManager getFrom(final Container c) {
        return AccessController
                .doPrivileged(new PrivilegedAction<InternalServiceManager>() {
                    @Override
                    public InternalServiceManager run() {
                        try {
                            // Works only for containers extending AbstractContainer; for any other
                            // Container, Field.get throws IllegalArgumentException.
                            return (InternalServiceManager) ISM.get(c);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException();
                        }
                    }
                });
    }
}
