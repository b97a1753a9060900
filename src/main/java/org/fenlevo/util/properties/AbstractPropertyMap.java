/*
 * Derives PropertyMap's typed getters from the generic get(key, type), so a subclass supplies that
 * one lookup and the int, long, path and string reads follow from it. Class lookups load the
 * string value by name.
 */
package org.fenlevo.util.properties;

import java.nio.file.Path;

public abstract class AbstractPropertyMap implements PropertyMap {

    @Override
    public final Class<?> getClass(String key) {
        String s = getString(key);
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("A Class could not be found, name =" + s, e);
        }
    }

    @Override
    public final Class<?> getClass(String key, ClassLoader classLoader) {
        String s = getString(key);
        try {
            // Passes initialize=true, so the class's static initializers run as it is loaded
            // through the given loader.
            return Class.forName(s, true, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("A Class could not be found, name =" + s, e);
        }
    }

    @Override
    public final int getInt(String key) {
        // Requests the primitive Integer.TYPE rather than Integer.class.
        return get(key, Integer.TYPE);
    }

    @Override
    public final long getLong(String key) {
        return get(key, Long.TYPE);
    }

    @Override
    public final Path getPath(String key) {
        return get(key, Path.class);
    }

    @Override
    public final String getString(String key) {
        return get(key, String.class);
    }
}
