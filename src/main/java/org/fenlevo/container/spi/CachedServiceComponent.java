/*
 * Builds and caches, per class, a component description that also holds the class's Service
 * annotation, or null if it has none. Cached values sit behind soft references that the collector
 * may clear. A miss or a cleared reference builds a fresh instance with privileges and stores it.
 */
package org.fenlevo.container.spi;

import java.lang.ref.SoftReference;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.fenlevo.container.Service;
import org.fenlevo.internal.util.concurrent.CopyOnWriteWeakHashMap;
import org.fenlevo.internal.util.injection.caching.CachedComponent;

public class CachedServiceComponent extends CachedComponent {
    final Service serviceAnnotation;

    private static final CopyOnWriteWeakHashMap<Class<?>, SoftReference<CachedServiceComponent>> CACHE = new CopyOnWriteWeakHashMap<>();

    CachedServiceComponent(Class<?> clazz) {
        super(clazz);
        serviceAnnotation = clazz.getAnnotation(Service.class);
    }

    static CachedServiceComponent get(Class<?> declaringClass) {
        SoftReference<CachedServiceComponent> softReference = CACHE.get(declaringClass);
        CachedServiceComponent cc = null;
        if (softReference != null) {
            cc = softReference.get();
        }
        if (cc == null) {
            // Concurrent misses may each build an instance; whichever put runs last stays cached.
            cc = AccessController.doPrivileged(new PrivilegedAction<CachedServiceComponent>() {
                @Override
                public CachedServiceComponent run() {
                    return new CachedServiceComponent(declaringClass);
                }
            });
            CACHE.put(declaringClass, new SoftReference<>(cc));
        }
        return cc;
    }
}
