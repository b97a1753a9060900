package org.fenlevo.util.configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.fenlevo.util.ConfigurationException;

/**
 * A read-only view of a map-rooted configuration. The readX(name, consumer) defaults skip missing
 * keys without calling the consumer, but a present value of the wrong kind fails with a
 * ConfigurationException.
 */
public interface Configuration {

    /**
     * Checks whether a node with the specified name exists. Does not perform a recursive search.
     * 
     * @param key
     *            the name of the key to check for
     * @return true if and only if a node with the specified key exists
     * @throws NullPointerException
     *             if the specified key is null
     */
    boolean containsKey(String key);

    /**
     * Gets the names of all immediate child nodes to this configuration instance. Note that the order of names are
     * undetermined.
     * 
     * @return the names of all immediate child nodes to this YAML instance
     */
    Set<String> keySet();

    <T> T read(String name, ConfigurationReader<T> reader);

    <T> void read(String name, ConfigurationReader<T> reader, Consumer<? super T> consumer);

    /**
     * Only "true" or "false" in any case is accepted; "yes" or "1" fails.
     */
    default void readBoolean(String name, Consumer<? super Boolean> consumer) {
        read(name, ConfigurationReader.OF_BOOLEANS, consumer);
    }

    default void readConfiguration(String name, Consumer<? super Configuration> consumer) {
        read(name, ConfigurationReader.OF_CONFIGURATIONS, consumer);
    }

    /**
     * The value must be a sequence of maps. One bad element fails the whole read, and the consumer
     * is then not called.
     */
    default void readConfigurationList(String name, Consumer<? super List<Configuration>> consumer) {
        read(name, ConfigurationReader.OF_CONFIGURATIONS.listOf(), consumer);
    }

    /**
     * Any text BigDecimal can parse is accepted, for example "1e3" or "0.5".
     */
    default void readDouble(String name, Consumer<? super Double> consumer) {
        read(name, ConfigurationReader.OF_DOUBLES, consumer);
    }

    default void readDoubleList(String name, Consumer<? super List<Double>> consumer) {
        read(name, ConfigurationReader.OF_DOUBLES.listOf(), consumer);
    }

    /**
     * Parsed as a decimal and then narrowed, so digits beyond float precision are rounded away.
     */
    default void readFloat(String name, Consumer<? super Float> consumer) {
        read(name, ConfigurationReader.OF_FLOATS, consumer);
    }

    default void readFloatList(String name, Consumer<? super List<Float>> consumer) {
        read(name, ConfigurationReader.OF_FLOATS.listOf(), consumer);
    }

    <T> T read(String name, ConfigurationReader<T> reader, T default_);

    /**
     * Fractions fail, and so do values outside the int range instead of wrapping: 2147483648
     * fails.
     */
    default void readInt(String name, Consumer<? super Integer> consumer) {
        read(name, ConfigurationReader.OF_INTS, consumer);
    }

    default void readIntList(String name, Consumer<? super List<Integer>> consumer) {
        read(name, ConfigurationReader.OF_INTS.listOf(), consumer);
    }

    /**
     * Same rules as readInt, with the long range.
     */
    default void readLong(String name, Consumer<? super Long> consumer) {
        read(name, ConfigurationReader.OF_LONGS, consumer);
    }

    default void readLongList(String name, Consumer<? super List<Long>> consumer) {
        read(name, ConfigurationReader.OF_LONGS.listOf(), consumer);
    }

    /**
     * Returns the scalar text unchanged, so 12 is read as "12". A map or list fails.
     */
    default void readString(String name, Consumer<? super String> consumer) {
        read(name, ConfigurationReader.OF_STRINGS, consumer);
    }

    default void readStringList(String name, Consumer<? super List<String>> consumer) {
        read(name, ConfigurationReader.OF_STRINGS.listOf(), consumer);
    }

    /**
     * Returns a JSON representation of this document.
     * 
     * @return a JSON document representing this configuration instance
     */
    String toJSON();

    /**
     * Used by every loading method that takes no charset.
     */
    Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Creates a new YAML document from the contents of the classpath file with default charset, fails if the file does
     * not exist or it are multiple files on the classpath with the specified name.
     * <p>
     * The resources are located using the system class loader.
     * 
     * @param name
     *            the name of the file to use
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the specified name is null
     * @throws ConfigurationException
     *             if no files or multiple files with the specified name could be found on the classpath
     */
    static Configuration fromClasspath(String name) {
        return fromClasspath(name, DEFAULT_CHARSET);
    }

    /**
     * Creates a new YAML document from the contents of the specified file on the classpath with the specified charset.
     * Fails if the file does not exist or it are multiple files on the classpath with the specified name.
     * <p>
     * The resources are located using the system class loader.
     * 
     * @param name
     *            the name of the file to use
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the specified name is null
     * @throws ConfigurationException
     *             if no files or multiple files with the specified name could be found on the classpath
     */
    static Configuration fromClasspath(String name, Charset charset) {
        // A null loader makes ConfigurationLoader use the system resources.
        return ConfigurationLoader.fromClasspath(null, name, charset);
    }

    /**
     * Creates a new YAML document from the contents of the specified file on the classpath using the specified class
     * loader with default charset. Fails if the file does not exist or it are multiple files on the classpath with the
     * specified name.
     * 
     * @param name
     *            the name of the file to use
     * @param classLoader
     *            the class loader used to locate the file
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the either the specified name or class loader is null
     * @throws ConfigurationException
     *             if no files or multiple files with the specified name could be found on the classpath
     */
    static Configuration fromClasspath(String name, ClassLoader classLoader) {
        // Checked here because null is not passed through as is: downstream it means "use the
        // system class loader".
        return fromClasspath(name, Objects.requireNonNull(classLoader, "classLoader is null"), DEFAULT_CHARSET);
    }

    /**
     * Creates a new YAML document from the contents of the specified file on the classpath using the specified class
     * loader and charset. Fails if the file does not exist or it are multiple files on the classpath with the specified
     * name.
     * 
     * @param name
     *            the name of the file to use
     * @param classLoader
     *            the class loader used to locate the file
     * @param charset
     *            the charset to read the file with
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the either the specified name or class loader is null
     * @throws ConfigurationException
     *             if no files or multiple files with the specified name could be found on the classpath
     */
    static Configuration fromClasspath(String name, ClassLoader classLoader, Charset charset) {
        // Rejected before the call for the same reason: a null loader would otherwise select the
        // system class loader.
        return ConfigurationLoader.fromClasspath(Objects.requireNonNull(classLoader, "classLoader is null"),
                name, charset);
    }

    /**
     * Loads a YAML document from the specified path.
     * <p>
     * Files are by default read using 'UTF-8' charset.
     * 
     * @param path
     *            the path of the file to open and read
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the specified path is null
     * @throws ConfigurationException
     *             if the specified file does not exist, the file could not be open/read, or the parser failed
     */
    static Configuration fromFile(String path) {
        return fromFile(path, DEFAULT_CHARSET);
    }

    /**
     * The path string as given becomes the document name, so it prefixes every error message.
     */
    static Configuration fromFile(String path, Charset charset) {
        Objects.requireNonNull(charset, "charset is null");
        Path p = Paths.get(Objects.requireNonNull(path, "path is null"));
        try (InputStream is = Files.newInputStream(p, StandardOpenOption.READ)) {
            return ConfigurationLoader.from(path, new BufferedReader(new InputStreamReader(is, charset)));
        } catch (IOException e) {
            // Also covers a missing file, since that surfaces as an IOException. Parse failures
            // are raised inside ConfigurationLoader.from.
            throw new ConfigurationException("Could not open file, path =" + path, e);
        }
    }

    /**
     * No charset is applied: decoding is whatever the reader already does. Errors name the
     * document "reader".
     */
    static Configuration fromReader(Reader reader) {
        return ConfigurationLoader.from("reader", new BufferedReader(reader));
    }

    /**
     * Loads a YAML document from the specified URL.
     * <p>
     * Streams are by default read using 'UTF-8' charset.
     * 
     * @param url
     *            the URL to read
     * @return the new YAML document instance
     * @throws NullPointerException
     *             if the URL is null
     * @throws ConfigurationException
     *             if the stream could not be open, if there is problem reading the stream, or the if the parser failed
     */
    static Configuration fromURL(URL url) {
        return fromURL(url, DEFAULT_CHARSET);
    }

    static Configuration fromURL(URL url, Charset charset) {
        Objects.requireNonNull(url, "url is null");
        Objects.requireNonNull(charset, "charset is null");

        try (InputStream is = url.openStream()) {
            // The URL text becomes the document name. The loader strips a leading "file:" from it.
            return ConfigurationLoader.from(url.toString(), new BufferedReader(new InputStreamReader(is, charset)));
        } catch (IOException e) {
            throw new ConfigurationException("Could not open URL, url =" + url, e);
        }
    }
}
