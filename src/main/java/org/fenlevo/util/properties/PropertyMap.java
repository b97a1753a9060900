package org.fenlevo.util.properties;

import java.nio.file.Path;
import java.util.Map;

/**
 * A {@code PropertyMap} consists of a number of {@link Property} instances which can be accessed efficiently in a type
 * safe manner. A typical property map consists of all the properties in use by a particular application.
 * <p>
 * Properties can also be obtained in a generic way by using type {@code Object}. We do not recommend using the Object
 * type however, as this requires a lot of extensive testing (as with using explicit types).
 * 
 * @see PropertyMapBuilder
 */
public interface PropertyMap {

    /**
     * A shared property map which reads all properties from the default source.
     */
    PropertyMap DEFAULTS = new PropertyMapRoot();

    /**
     * Typically properties should not be used directly. Instead we recommend that you define a static utility class
     * around all properties associated with a specific extension.
     * 
     * @param property
     *            the property to look up
     * @return the value of the property
     */
    <T> T get(Property<T> property);

    /**
     * Returns a generic object associated with the specified name. Very rarely should this method be used. Only use
     * this method if it is not possible to know the property being looked for at build time. Otherwise use type safe
     * properties, see {@link #get(Property)}.
     * <p>
     * In products, extensive testing is required when using this method.
     * 
     * @param name
     *            the name of the property
     * @return the value for the property, must never be null
     */
    Object get(String name);

    /**
     * Returns a type safe property associated with the specified Class.
     * <p>
     * In products, extensive testing is required when using this method.
     * 
     * @param name
     *            the name of the property
     * @param clazz
     *            the type of the value
     * @return the value for the property, must never be null
     */
    <T> T get(String name, Class<T> clazz);

    /**
     * Returns a generic object associated with the specified key. Very rarely should this method be used. Only use this
     * method if it is not possible to know the property being looked for at build time. Otherwise use type safe
     * properties, see {@link #get(Property)}.
     * <p>
     * In products, extensive testing is required when using this method.
     * 
     * @param name
     *            the name of the property
     * @param defaultValue
     *            the default value
     * @return the value for the property, must never be null
     */
    Object get(String name, String defaultValue);

    /**
     * Gets the Class object associated with a properties value. For example a property may have a value of
     * "java.util.Stack", in which case this will return java.util.Stack.class
     */
    Class<?> getClass(String correctedName);

    /** Gets the Class object associated with a properties value. */
    Class<?> getClass(String correctedName, ClassLoader classLoader);

    /** Returns the value of the property with the specified key. */
    int getInt(String correctedName);

    /**
     * Like getInt, takes the property name and returns its value, here as a long.
     */
    long getLong(String correctedName);

    /**
     * Returns the named property's value as a file system Path.
     */
    Path getPath(String correctedName);

    /**
     * Returns the named property's value as a String.
     */
    String getString(String correctedName);

    /** Whether or not the specified property exists. **/
    boolean hasProperty(String correctedName);

    /**
     * Whether the value of the named property is its default value.
     */
    boolean isDefaultValue(String correctedName);

    /**
     * Creates a child property map with the specified extra properties. A child property map inherits all the
     * properties from its parent, and can override them by specifying them in the map.
     * 
     * @param extra
     *            new properties
     * @return a new property map
     */
    PropertyMap newChild(Map<String, String> extra);

    /**
     * Returns the instance of the Class with the specified key.
     */
    Object newInstance(String correctedName);

    /**
     * Returns the instance of the Class with the specified key, must be assignable to the specified type.
     */
    <T> T newInstance(String correctedName, Class<T> type);

    /**
     * Returns the instance of the Class with the specified key, must be assignable to the specified type.
     */
    <T> T newInstance(String correctedName, ClassLoader loader, Class<T> ex);

}
