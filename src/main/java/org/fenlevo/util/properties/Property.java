/*
 * Named property whose value is held as a string and converted on demand to one of four allowed
 * types: String, Class, Long or Integer. The constructor checks the name rules, the type against
 * that set and the value for null, and keeps the tags. get converts a string, verifyValue checks a
 * candidate string without keeping it, and withValueAsString builds a copy with a new value.
 */
package org.fenlevo.util.properties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.Checks;

/**
 * A named property with a typed value stored as a string.
 * 
 * @param <T>
 *            The type of value the property holds
 * 
 */
public final class Property<T> implements Serializable {

    /** The serial version id. */
    private static final long serialVersionUID = 1L;

    /** The set of types a property value may have. */
    private static final Set<Class<?>> VALID_TYPES = new HashSet<>(Arrays.asList(new Class<?>[] { String.class,
            Class.class, Long.class, Integer.class }));

    /** The name of the property. */
    private final String name;

    /** An optional set of tags. */
    private final Set<String> tags;

    /** The type of the value of the property. */
    private final Class<?> type;

    /** The value of the property. */
    private final String value;

    Property(String name, Class<?> type, String value, String... tags) {
        String checkName = PropertyChecks.verifyName(name);
        if (checkName != null) {
            throw new IllegalArgumentException(checkName);
        }
        this.name = name;
        // Primitive classes such as Integer.TYPE are not in the allowed set, so they are rejected
        // here.
        this.type = checkType(Objects.requireNonNull(type), "type");
        // The value is not checked against the type here, so non-numeric text for an Integer
        // property only fails when get converts it.
        this.value = Objects.requireNonNull(value);
        // When there are no tags, the shared empty set is used and the Checks copy is skipped.
        this.tags = tags.length == 0 ? Collections.emptySet() : Checks
                .checkArrayForNullsAndCopyToUnmodifiableSet("tags", tags);
    }

    public String getName() {
        return name;
    }

    public String getName(int index) {
        // Splits on literal dots. For "a.b.c", index 1 gives "b"; an index outside the parts
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return parts[index];
    }

    public Set<String> getTags() {
        return tags;
    }

    public Class<?> getType() {
        return type;
    }

    public T get() {
        return get(value);
    }

    /** Converts the specified value to the type of this property. */
    @SuppressWarnings("unchecked")
    T get(String value) {
        // Integer and Long use valueOf and throw NumberFormatException on bad text. Class names
        // load through the caller's loader, and String values come back unchanged.
        if (type == Integer.class) {
            return (T) Integer.valueOf(value);
        } else if (type == Long.class) {
            return (T) Long.valueOf(value);
        } else if (type == Class.class) {
            try {
                return (T) Class.forName(value);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("A Class could not be found, name = " + value, e);
            }
        }
        return (T) value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }

    String verifyValue(String value, String postFixToFailure) {
        // Class values are accepted without being loaded; only the two numeric types are parsed.
        if (type == Class.class) {
        } else if (type == Integer.class) {
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return "Expected a valid integer for property [name=" + name + ", value=" + value + "]"
                        + postFixToFailure;
            }
        } else if (type == Long.class) {
            try {
                Long.parseLong(value);
            } catch (NumberFormatException e) {
                return "Expected a valid long for property [name=" + name + ", value=" + value + "]" + postFixToFailure;
            }
        }
        // Null means the value is acceptable. Callers throw the returned message instead.
        return null;
    }

    public static <T> Property<T> create(String name, String value, Class<T> valueType, String... tags) {
        return new Property<>(name, valueType, value, tags);
    }

    public Property<T> withValueAsString(String newValue) {
        // Going back through the constructor rechecks the name, type and tags for the copy.
        return new Property<>(name, type, newValue, tags.toArray(new String[tags.size()]));
    }

    public static <T> Class<T> checkType(Class<T> type, String parameter) {
        // Example: Integer.class passes, while int.class or Double.class throws with a list of the
        // valid types.
        if (!VALID_TYPES.contains(type)) {
            throw new IllegalArgumentException("The specified " + parameter + " is not a valid type ("
                    + type.getCanonicalName() + "), valid types are " + ReflectionFormatter.format(VALID_TYPES));
        }
        return type;
    }
}
