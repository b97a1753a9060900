package org.fenlevo.util.properties;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.internal.lang.ResourceLocator;

/** Use this class to load the installed properties. */
class PropertyLoader {

    /** The name of the resource file with information about all installed properties. */
    private static final String INSTALLED_RESOURCE_NAME = ProductInfo.PRODUCT_RESOURCE_ROOT + "properties.installed";

    /**
     * Locates all the installed {@link Property properties} listed in the {@link #INSTALLED_RESOURCE_NAME resource}.
     * 
     * @return an immutable map of all installed properties, keyed by their name
     */
    static Map<String, Property<?>> load() {
        return toMap(ResourceLocator.create().scanClassForFields(Property.class, INSTALLED_RESOURCE_NAME));
    }

    /**
     * Locates all the installed {@link Property properties} using the specified class loader.
     * 
     * @param classLoader
     *            the class loader to use
     * @return an immutable map of all installed properties, keyed by their name
     */
    static Map<String, Property<?>> load(ClassLoader classLoader) {
        // Same as load(), except that resources are looked up through the given class loader.
        return toMap(ResourceLocator.create(classLoader).scanClassForFields(Property.class, INSTALLED_RESOURCE_NAME));
    }

    /**
     * Keys are property names in scan order. If two properties share a name, the later one
     * replaces the earlier but keeps the first position.
     */
    private static Map<String, Property<?>> toMap(Iterable<? extends Property> propertyList) {
        LinkedHashMap<String, Property<?>> properties = new LinkedHashMap<>();
        for (Property<?> p : propertyList) {
            properties.put(p.getName(), p);
        }
        // Callers get a read-only view; any attempt to modify it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(properties);
    }
}
