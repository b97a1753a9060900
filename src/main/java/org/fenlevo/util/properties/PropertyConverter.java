/*
 * Table of string-to-value converters keyed by class. The static block fills an unmodifiable map
 * with one entry, an int converter under Integer.TYPE. get finds the converter for the exact class
 * and applies it, so a request for Integer.class finds nothing and throws.
 */
package org.fenlevo.util.properties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

abstract class PropertyConverter<T> {
    static final Map<Class<?>, PropertyConverter<?>> CONVERTERS;

    static {
        Map<Class<?>, PropertyConverter<?>> converters = new HashMap<>();
        converters.put(Integer.TYPE, new IntConverter());
        CONVERTERS = Collections.unmodifiableMap(converters);
    }

    /** The type this converter can convert. */
    final Class<T> type;

    PropertyConverter(Class<T> type) {
        this.type = Objects.requireNonNull(type);
    }

    public static <T> T get(String key, Class<T> type, String value) {
        PropertyConverter<?> c = CONVERTERS.get(type);
        if (c == null) {
            // Thrown with no message when no converter is registered for the class.
            throw new IllegalArgumentException();
        }
        return (T) c.convert(key, value);
    }

    final T convert(String key, String value) {
        // Uses an empty suffix, so failure messages end at the closing bracket.
        return convert(key, value, "");
    }

    abstract T convert(String key, String value, String specifiedIn);

    static class IntConverter extends PropertyConverter<Integer> {
        IntConverter() {
            super(Integer.TYPE);
        }

        @Override
        Integer convert(String key, String value, String specifiedIn) {
            try {
                // Example: "12" gives 12, while "1.5" throws IllegalArgumentException naming the
                // key and value, with specifiedIn appended.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Expected a valid integer for property [key=" + key + ", value=" + value + "]" + specifiedIn, e);
            }
        }
    }
}
