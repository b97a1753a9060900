package org.fenlevo.util.properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class PropertiesUtil {
    /**
     * Copies into a TreeMap, so keys come out sorted. Every key and value must be a String or a
     * ClassCastException follows. Defaults chained into the Properties are not copied.
     */
    public static Map<String, String> convert(Properties properties) {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            String key = (String) e.getKey();
            String value = (String) e.getValue();
            map.put(key, value);
        }
        return map;
    }

    /**
     * Loads a property file.
     * <p>
     * This is nice because we can load a property file, and close the underlying
     * input stream without having throwing an exception.
     * <p>
     * This method handles the following situations:
     * <ul>
     * <li>The specified file does not exist
     * <li>Properties could not be loaded (invalid format or something)
     * <li>The there was an error closing the file after loading the properties.
     * </ul>
     *
     * @param p
     *            The path
     * @param errorStream
     *            The error stream
     * @param propertyInfo
     *            A String to print out in case of any error
     * @return The properties
     */
    public static Properties load(Path p, PrintStream errorStream,
            String propertyInfo) {
        // A missing file prints a message and yields empty properties instead of throwing.
        try {
            FileInputStream fis = new FileInputStream(p.toFile());
            // From here loadAndClose is in charge of closing the stream.
            return loadAndClose(fis, errorStream, propertyInfo);
        } catch (FileNotFoundException e) {
            errorStream.println("Could not find property file " + propertyInfo);
            return new Properties();
        }
    }

    public static Properties loadAndClose(InputStream inputStream,
            PrintStream errorStream, String propertyInfo) {
        try {
            Properties properties = new Properties();
            properties.load(inputStream);
            // A failed close is only reported, and the loaded properties are still returned.
            try {
                inputStream.close();
            } catch (IOException e) {
                errorStream.println("Could not close property file properly "
                        + propertyInfo + ", failure = " + e.getMessage());
            }
            return properties;
        } catch (IOException e) {
            // A read failure prints a message, closes the stream and returns empty properties,
            // dropping any entries read so far.
            errorStream.println("Could not load property file " + propertyInfo
                    + ", failure = " + e.getMessage());
            try {
                inputStream.close();
            } catch (IOException ignore) {
                // The read failure above is already reported.
            }
            return new Properties();
        }
    }
}
