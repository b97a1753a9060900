/*
 * Serves as the root of the property map hierarchy. It answers lookups from a name-sorted map of
 * property definitions and throws for any name it does not hold. The no-argument constructor
 * starts from the installed properties and applies the overrides from the system properties, with
 * problems printed to System.err.
 */
package org.fenlevo.util.properties;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;

/*
 *  Is the top level node for OldPropertyMap hierarchy.
 */
class PropertyMapRoot extends AbstractOldPropertyMap {

    final Map<String, Property<?>> properties;

    /** Constructs the root map from the installed properties and the system properties. */
    PropertyMapRoot() {
        this(PropertyMapUtil.loadProperties(PropertyLoader.load(), AccessController
                .doPrivileged(new PrivilegedAction<Properties>() {
                    @Override
                    public Properties run() {
                        return System.getProperties();
                    }
                }), System.err));
    }

    PropertyMapRoot(Map<String, ? extends Property<?>> properties) {
        // Copying into a TreeMap keeps values in name order, which toString relies on, and the
        // caller's map stays unchanged; a null map is rejected.
        this.properties = new TreeMap<>(Objects.requireNonNull(properties));
    }

    @Override
    protected String getPropertyRecursive(String property) {
        Property<?> p = properties.get(property);
        if (p != null) {
            return p.getValue();
        }
        // An unknown name is an error at the root because there is no parent to fall back to. An
        // empty destination string leaves only the name and any close-match suggestions in the
        // message.
        throw new UnsupportedOperationException(PropertyMapUtil.unknownProperty(properties.keySet(), property, ""));
    }

    @Override
    boolean hasPropertyRecursive(String property) {
        return properties.containsKey(property);
    }

    @Override
    public String toString() {
        return properties.values().toString();
    }
}
