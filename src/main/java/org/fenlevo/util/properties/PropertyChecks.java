/*
 * Static checks for property names, descriptions and value types. verifyName and
 * verifyPropertyType return an error message or null, while the check methods throw on failure. A
 * type counts as supported only when PropertyConverter's table holds a converter for it.
 */
package org.fenlevo.util.properties;

import java.util.Objects;

class PropertyChecks {

    public static String verifyName(String name) {
        Objects.requireNonNull(name, "name is null");
        if (name.length() == 0) {
            return "property name cannot be the empty string \"\"";
        } else if (name.startsWith(".")) {
            return "property name cannot start with a dot ('.'), was " + name;
        } else if (name.endsWith(".")) {
            return "property name cannot end with a dot ('.'), was " + name;
        } else {
            // Starting prev at '.' lets the loop catch two dots in a row. Any character other than
            // a dot must be lower case, so "a..b" fails at its second dot and "a1" fails on the
            // '1'.
            char prev = '.';
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '.') {
                    if (prev == '.') { // 2 dots have been added in a row
                        return "property name cannot have 2 dots '.' in a row, was " + name;
                    }
                } else if (!Character.isLowerCase(c)) {
                    return "property name must consist only of lower case characters and dots '.', was " + name;
                }
                prev = c;
            }
        }
        return null;
    }

    public static String checkName(String name) {
        String v = verifyName(name);
        if (v != null) {
            // The exception message is the name itself, not the text from verifyName.
            throw new IllegalStateException(name);
        }
        return name;
    }

    public static String checkDescription(String description) {
        Objects.requireNonNull(description, "description is null");
        return description;
    }

    /** Returns the converter for the type, checking that the type has one and that the value is not null. */
    @SuppressWarnings("unchecked")
    public static <T> PropertyConverter<T> checkDefaultValue(Class<T> type, T value) {
        // A null value fails here even when the type is supported.
        Objects.requireNonNull(value, "value is null");
        String v = verifyPropertyType(type);
        if (v != null) {
            throw new IllegalArgumentException(v);
        }
        // The verify step above ensures the lookup finds a converter, so the result is not null.
        return (PropertyConverter<T>) PropertyConverter.CONVERTERS.get(type);
    }

    /** Returns an error message, or null when a converter exists for the type. */
    public static String verifyPropertyType(Class<?> propertyType) {
        Objects.requireNonNull(propertyType, "propertyType is null");
        // Lookup is by exact class object, so Integer.class and Integer.TYPE are different keys.
        return PropertyConverter.CONVERTERS.containsKey(propertyType) ? null
                : "property type " + propertyType.getCanonicalName() + " is not supported";
    }

}
