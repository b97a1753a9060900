package org.fenlevo.util.properties;

import java.util.ServiceConfigurationError;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

/**
 * A cache of PropertyMap instances.
 * <p>
 * These instances holds a global system property map for ClassLoaders as well as in installed.
 */
class PropertyCache {
    /** Default system property map. */
    private static final Contents DEF = new Contents();

    /** Maps ClassLoader instances to PropertyMap instances. */
    private static final WeakHashMap<ClassLoader, Contents> M = new WeakHashMap<ClassLoader, Contents>();

    /**
     * Retrieves the default PropertyMap for the specified classloader.
     *
     * @param loader
     *            The classloader to lookup default PropertyMap for.
     * @return The property map
     */
    static PropertyMap defaults(ClassLoader loader) {
        // A null loader uses the shared default contents.
        if (loader == null)
            return DEF.get(null);
        Contents c;
        // Creates an entry on first use under the map's lock, so all callers for one loader share it.
        synchronized (M) {
            if (null == (c = M.get(loader)))
                M.put(loader, c = new Contents());
        }
        return c.get(loader);
    }

    /**
     * A semaphore with one permit that serves as a lock while the map or the error is first set.
     */
    static class Contents extends Semaphore {

        volatile PropertyMap pm;
        volatile ServiceConfigurationError sce;

        Contents() {
            super(1);
        }

        /**
         * Returns the cached map or rethrows the cached error; otherwise it waits for the permit
         * and, if neither is set yet, loads the installed and system properties through the loader.
         */
        PropertyMap get(ClassLoader loader) {
            for (;;) {
                if (pm != null)
                    return pm;
                if (sce != null)
                    throw sce;
                try {
                    acquire();
                } catch (InterruptedException x) {
                    throw new RuntimeException("Interrupted while waiting", x);
                }
                try {
                    // Checked again under the permit, since another thread may have set pm or sce
                    // while this one waited.
                    if ((pm != null) || (sce != null))
                        continue;
                    pm = new PropertyMapRoot(PropertyMapUtil.loadProperties(loader == null ? PropertyLoader.load()
                            : PropertyLoader.load(loader), System.getProperties(), System.err));
                } catch (ServiceConfigurationError e) {
                    sce = e;
                } finally {
                    // The permit is released on every path, including the continue.
                    release();
                }
            }
        }
    }
}
