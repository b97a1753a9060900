/*
 * Applies property overrides on top of a set of property definitions. Override keys that start
 * with the product name must match an existing property and pass its value check; the property is
 * then replaced by a copy that holds the new value. Keys without that prefix are kept only when
 * they come from a file. A file named by a system property is applied first and the system
 * properties second, so system properties win. Problems are printed to the error stream rather
 * than thrown.
 */
package org.fenlevo.util.properties;

import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.internal.util.StringUtil;

class PropertyMapUtil {

    /** The name of the property that points to a file containing additional properties that should be installed. */
    static final String SYSTEM_PROPERTY_FILE = ProductInfo.PRODUCT_NAME + ".properties";

    static void loadProperties(Map<String, Property<?>> target, Map<String, String> properties,
            PrintStream errorStream, String fromResource) {
        for (Map.Entry<String, String> e : properties.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(ProductInfo.PRODUCT_NAME)) {
                String value = e.getValue();
                // A null fromResource means the pair came from the system properties. The text
                // describes the source for use in error messages.
                String defined = fromResource == null ? " set using -D" + key + "=" + value + " as a VM Argument" : " defined in "
                        + fromResource + " [" + key + "=" + value + "]";
                Property<?> p = target.get(key);
                if (p != null) {
                    String valueIsValid = p.verifyValue(value, defined);
                    // verifyValue returns null when the value is acceptable and an error message
                    // otherwise.
                    if (valueIsValid == null) {
                        // If it is valid, create a new property which is assigned the value
                        target.put(key, p.withValueAsString(value));
                    } else {
                        // On a bad value the existing property stays in place, and its current
                        // value is reported as the fallback.
                        errorStream.println(valueIsValid + ". Resorting to default value of '" + p.getValue() + "'");
                    }
                } else {
                    errorStream.println(unknownProperty(target.keySet(), key, defined));
                }
            } else if (fromResource != null) {
                // Non-product keys loaded from a file are added as string properties
                String keyNameValid = PropertyChecks.verifyName(key);
                // verifyName reports a problem as a message and returns null for a usable name. A
                // valid key replaces any entry with the same name.
                if (keyNameValid == null) {
                    target.put(key, Property.create(key, e.getValue().toString(), String.class));
                } else {
                    errorStream.println(keyNameValid);
                }
            }
        }
    }

    /** Updates a collection of existing properties with the system properties. */
    static Map<String, Property<?>> loadProperties(Map<String, Property<?>> defaultProperties,
            Properties systemProperties, PrintStream errorStream) {
        // Work on a copy so the caller's map, which may be unmodifiable, is left untouched;
        // insertion order is kept.
        LinkedHashMap<String, Property<?>> result = new LinkedHashMap<>(defaultProperties);

        // Checks if we need to load properties from an external file (-Dfoo.properties=file)
        if (systemProperties.containsKey(SYSTEM_PROPERTY_FILE)) {
            // Removing the key stops the second pass from treating it as an unknown product
            // property. It also removes it from the Properties object passed in, which for the
            // root map is the live system properties.
            String propertyFile = (String) systemProperties.remove(SYSTEM_PROPERTY_FILE);
            Properties loadedProperties = PropertiesUtil.load(Paths.get(propertyFile), errorStream, "specified by -D"
                    + SYSTEM_PROPERTY_FILE + "=" + propertyFile);
            loadProperties(result, PropertiesUtil.convert(loadedProperties), errorStream, propertyFile);
        }

        // Runs after the file so that a -D setting overrides the same key defined in the file.
        loadProperties(result, PropertiesUtil.convert(systemProperties), errorStream, null);
        return result;
    }

    static String unknownProperty(Iterable<String> keys, String key, String dest) {
        StringBuilder sb = new StringBuilder("Unknown property: '" + key + "'" + dest);
        if (key.startsWith(ProductInfo.PRODUCT_NAME)) {
            // Suggestions are only offered for product-prefixed names, drawn from the known keys
            // closest by edit distance.
            sb.append(StringUtil.findMinimumLevenshteinDistanceErrorString(key, keys, 3, "", 5));
        }
        return sb.toString();
    }

}
