/*
 * Property map built as a chain of layers: a PropertyMapRoot at the top that holds the declared
 * Property definitions, and ChildPropertyMap layers made by newChild, each shadowing its parent's
 * string values. Every read goes through getPropertyRecursive, which a child answers from its own
 * entries before asking its parent. Typed getters parse that string, while get(key) converts it
 * through the root's declared Property when there is one. newChild checks each new entry against
 * the root's declarations or the name rules before copying it into the new layer.
 */
package org.fenlevo.util.properties;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.internal.lang.reflect.ClassUtil;

public abstract class AbstractOldPropertyMap implements PropertyMap {

    public Path getPath(String key) {
        return Paths.get(getString(key));
    }

    /**
     * Root built from an empty map, so it holds no declared properties.
     */
    static final PropertyMap EMPTY = new PropertyMapRoot(Collections.emptyMap());

    /**
     * Null only for the root. root() follows this chain upward and casts the top to
     * PropertyMapRoot, so any parentless map must be one.
     */
    final AbstractOldPropertyMap parent;

    AbstractOldPropertyMap() {
        this.parent = null;
    }

    AbstractOldPropertyMap(AbstractOldPropertyMap parent) {
        this.parent = Objects.requireNonNull(parent);
    }

    @Override
    public final String getString(String key) {
        return getPropertyRecursive(Objects.requireNonNull(key, "key is null"));
    }

    @Override
    public final Class<?> getClass(String key) {
        String s = getString(key);
        try {
            // Class.forName(String) uses the caller's class loader and initializes the class. An
            // unknown name becomes IllegalArgumentException, and the original exception is kept as
            // the cause.
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("A Class could not be found, name = " + s, e);
        }
    }

    @Override
    public final Class<?> getClass(String key, ClassLoader classLoader) {
        String s = getString(key);
        try {
            // Passes initialize=false, so static initializers do not run here, unlike the
            // one-argument overload.
            return Class.forName(s, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("A Class could not be found, name =" + s, e);
        }
    }

    @Override
    public final int getInt(String key) {
        String s = getString(key);
        try {
            // Example: the value " 42" fails parseInt because of the space and is reported in
            // quotes as ' 42'.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "Expected a valid integer for property with key = " + key + " but was: '" + s + "'", e);
        }
    }

    public final Object get(String key, String defaultValue) {
        // The default is returned unconverted; only a present key goes through the conversion in
        // get(key).
        return hasProperty(key) ? get(key) : defaultValue;
    }

    /** A declared property is converted to its type; any other value is returned as a String. */
    public final Object get(String key) {
        // Declarations live only at the root, so a declared key is converted to its type even when
        // a child layer supplied the string.
        Property<?> p = root().properties.get(key);
        return p == null ? getString(key) : p.get(getString(key));
    }

    @Override
    public final <T> T get(String key, Class<T> type) {
        // Casts without converting, so the stored object must already be of the requested type or
        // ClassCastException is thrown.
        return type.cast(get(key));
    }

    @Override
    public final long getLong(String key) {
        String s = getString(key);
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "Expected a valid long for property with key = " + key + " but was: '" + s + "'", e);
        }
    }

    abstract String getPropertyRecursive(String key);

    @Override
    public final boolean hasProperty(String key) {
        return hasPropertyRecursive(Objects.requireNonNull(key, "key is null"));
    }

    abstract boolean hasPropertyRecursive(String key);

    @Override
    public final boolean isDefaultValue(String key) {
        if (!hasProperty(key)) {
            return false;
        }
        Property<?> p = root().properties.get(key);
        // Compares as text. Example: a declared value "7" overridden by a child with "007" counts
        // as not default, and an undeclared key is never default.
        return p != null && p.getValue().equals(getPropertyRecursive(key));
    }

    private PropertyMapRoot root() {
        // The number of steps equals the number of newChild layers above the root.
        AbstractOldPropertyMap cpm = this;
        while (cpm.parent != null) {
            cpm = cpm.parent;
        }
        return (PropertyMapRoot) cpm;
    }

    /**
     * Conversion uses the Property passed in, not the root's declaration for that name.
     */
    @Override
    public <T> T get(Property<T> property) {
        // A property this map does not know has its own value.
        return hasProperty(property.getName()) ? property.get(getString(property.getName())) : property.get();
    }

    final PropertyMap newChild(Properties properties) {
        // PropertiesUtil.convert casts each key and value to String.
        return newChild(PropertiesUtil.convert(properties));
    }

    /**
     * <p>
     * The specified properties may <b>NOT</b> contain any null keys or values
     */
    @Override
    public final AbstractOldPropertyMap newChild(Map<String, String> properties) {
        Objects.requireNonNull(properties, "properties is null");
        if (properties.isEmpty()) {
            // Returns this map itself, so a caller may get back the same instance rather than a
            // new layer.
            return this; // No reason to create a child with no new properties
        }
        Map<String, Property<?>> root = root().properties;

        // LinkedHashMap keeps the caller's iteration order. Any failing entry throws before a
        // child exists, so no partly filled layer is ever built.
        LinkedHashMap<String, String> copy = new LinkedHashMap<>(properties.size());

        for (Map.Entry<String, String> e : properties.entrySet()) {

            String key = e.getKey();
            String value = e.getValue();

            if (key == null) {
                throw new NullPointerException("properties contains a null key [value = " + value + "]");
            }
            if (value == null) {
                throw new NullPointerException("properties contains a null value [key = " + key + "]");
            }
            // Keys with the product prefix must name a property declared at the root and carry a
            // value that passes its type check. All other keys need only a valid name.
            if (key.startsWith(ProductInfo.PRODUCT_NAME)) { // A Cake Property
                Property<?> p = root.get(key);
                if (p == null) {
                    throw new IllegalArgumentException(PropertyMapUtil.unknownProperty(
                            root.keySet(), key, ""));
                }
                // Value checking
                String valueIsValid = p.verifyValue(value, "");
                if (valueIsValid != null) {
                    throw new IllegalArgumentException(valueIsValid);
                }
            } else {
                // Name checking
                String keyNameValid = PropertyChecks.verifyName(key);
                // Example: "my.key" passes, while "My.key" fails on the upper-case M.
                if (keyNameValid != null) {
                    throw new IllegalArgumentException(keyNameValid);
                }
            }
            copy.put(key, value);
        }
        // The new layer's values shadow this map's values for the same keys.
        return new ChildPropertyMap(this, copy);
    }

    @Override
    public final Object newInstance(String key) {
        return newInstance(key, Object.class);
    }

    @Override
    public final <T> T newInstance(String key, Class<T> type) {
        Objects.requireNonNull(type, "type is null");
        Class<?> c = getClass(key);
        // Assignability is checked before instantiation, so a wrong class is rejected without its
        // constructor running.
        if (!type.isAssignableFrom(c)) {
            throw new IllegalArgumentException("The property class " + c.getCanonicalName() + " is not assignable to "
                    + type.getCanonicalName());
        }
        @SuppressWarnings("unchecked")
        Class<T> clz = (Class<T>) c;
        return ClassUtil.invokeEmptyPublicConstructor(clz);
    }

    @Override
    public final <T> T newInstance(String key, ClassLoader classLoader, Class<T> type) {
        Objects.requireNonNull(type, "type is null");
        // Same checks as the overload above, but the class is resolved through the given loader
        // without running its initializers.
        Class<?> c = getClass(key, classLoader);
        if (!type.isAssignableFrom(c)) {
            throw new IllegalArgumentException("The property class " + c.getCanonicalName() + " is not assignable to "
                    + type.getCanonicalName());
        }
        @SuppressWarnings("unchecked")
        Class<T> clz = (Class<T>) c;
        return ClassUtil.invokeEmptyPublicConstructor(clz);
    }

    public static PropertyMap getInstalled(ClassLoader classLoader) {
        return null;
    }

    static final class ChildPropertyMap extends AbstractOldPropertyMap {

        /**
         * Holds only this layer's entries; every other key is answered by the parent chain.
         */
        private final HashMap<String, String> properties;

        /**
         * @param parent
         *            The parent property map
         * @param properties
         *            The newly installed properties in this property map
         */
        ChildPropertyMap(AbstractOldPropertyMap parent, HashMap<String, String> properties) {
            super(parent);
            this.properties = Objects.requireNonNull(properties);
        }

        protected String getPropertyRecursive(String property) {
            String value = properties.get(property);
            // newChild rejects null values, so null here means the key is absent from this layer
            // and the search moves to the parent.
            return value == null ? parent.getPropertyRecursive(property) : value;
        }

        boolean hasPropertyRecursive(String property) {
            // Stops at the first layer that holds the key.
            return properties.containsKey(property) || parent.hasPropertyRecursive(property);
        }
    }
}
