package org.fenlevo.internal.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceConfigurationError;

/**
 * Locates various resources.
 */
public final class ResourceLocator {

    /** The class loader to use. */
    private final ClassLoader loader;

    /** Creates a new resource locator. */
    private ResourceLocator(ClassLoader classLoader) {
        this.loader = classLoader;
    }

    /**
     * Same comment and blank-line rules as ResourceLocation.parse: text after the first '#' is
     * dropped, and lines that end up empty are skipped.
     */
    private List<String> filterComments(List<String> lines) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : lines) {
            String[] strs = s.trim().split("#");
            s = strs.length > 0 ? strs[0].trim() : null;
            if (s != null && s.length() > 0 && !s.startsWith("#")) { // just ignore lines that starts with #
                result.add(s);
            }
        }
        return result;
    }
    
    private List<URL> findAllResources(String name) {
        try {
            // A null loader, possible when the context class loader is null, falls back to the
            // system class loader.
            return Collections.list(loader == null ? ClassLoader.getSystemResources(name) : loader.getResources(name));
        } catch (IOException e) {
            throw new ServiceConfigurationError("Error while locating resources, resource name =" + name, e);
        }
    }
    
    public Resource forProduct(String name) {
        // Example: with product name cake, forProduct("x") names "META-INF/cake/x".
        return new Resource(ProductInfo.PRODUCT_RESOURCE_ROOT + name);
    }

    public final ClassLoader getClassLoader() {
        return loader;
    }

    /**
     * Loads all classes for the product resource from the specified resource
     * 
     * @param resourceName
     *            the resource to load classes from
     * @return a list of classes
     */
    public List<Class<?>> loadClassesFromResource(String resourceName) {
        return loadClassesFromResource(resourceName, Collections.<String, String> emptyMap());
    }

    /**
     * Loads all classes for the product resource from the specified resource
     * 
     * @param resourceName
     *            the resource to load classes from
     * @return a list of classes
     */
    public List<Class<?>> loadClassesFromResource(String resourceName, Map<String, String> substitutes) {
        // Maintain the order of the resources
        ArrayList<Class<?>> result = new ArrayList<>();
        // Classes are ordered by resource, in loader order, then by line. The first missing class
        // aborts the whole load.
        for (Map.Entry<URL, List<String>> e : readLines(resourceName).entrySet()) {
            for (String s : filterComments(e.getValue())) {
                try {
                    // initialize=true runs static initializers, which scanClassForFields relies
                    // on, because it reads static field values.
                    result.add(Class.forName(s, true, loader));
                } catch (ClassNotFoundException cnfe) {
                    throw new ServiceConfigurationError("Could not find class '" + s + "' specified in " + e.getKey(), cnfe);
                }
            }
        }
        return result;
    }

    /**
     * Reads the lines of every resource with the specified name
     * 
     * @param resourceName
     *            the name of the resources to read
     * @return the lines of each resource, keyed by the url of the resource
     */
    private Map<URL, List<String>> readLines(String resourceName) {
        LinkedHashMap<URL, List<String>> result = new LinkedHashMap<>();
        // The LinkedHashMap keeps the loader's resource order. A URL listed twice ends up as one
        // entry.
        findAllResources(resourceName).stream().forEach(url -> result.put(url, readLines(url)));
        return result;
    }

    private List<String> readLines(URL url) {
        // Decoded with the platform default charset, not UTF-8 as in ResourceLocation.parse.
        try (InputStream in = url.openStream(); BufferedReader reader = new BufferedReader(new InputStreamReader(in));) {
            return getLines(reader);
        } catch (IOException e) {
            throw new ServiceConfigurationError("Error reading resource, url=" + url, e);
        }
    }

    /**
     * Closes the given reader when done.
     */
    static List<String> getLines(Reader reader) throws IOException {
        ArrayList<String> result = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(reader)) {
            String line = in.readLine();
            while (line != null) {
                result.add(line);
                line = in.readLine();
            }
        }
        return result;
    }

    /**
     * Scans all classes specified in the resource for public static final fields of the specified type. Note: If
     * such a field is null when the class is initialized it will not be returned.
     * 
     * @param ofType
     *            the type of fields to return
     * @param resource
     *            the resource containing the name of the classes
     * @return the values of all matching fields
     */
    public <T> List<T> scanClassForFields(Class<T> ofType, String resource) {
        List<T> result = new ArrayList<>();
        for (Class<?> c : loadClassesFromResource(resource)) {
            // getFields returns only public fields, including inherited ones.
            for (Field f : c.getFields()) {
                // Tests the declared field type. A field declared as Object is skipped even if its
                // value is an instance of ofType.
                if (Modifier.isFinal(f.getModifiers()) && Modifier.isStatic(f.getModifiers()) && ofType.isAssignableFrom(f.getType())) {
                    try {
                        Object o = f.get(null);
                        if (o != null) {
                            // The cast holds because the declared type was checked as assignable
                            // to ofType.
                            result.add((T) o);
                        }
                    } catch (IllegalAccessException e) {
                        // This is this package's InternalError, not java.lang.InternalError.
                        throw new InternalError(e);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns a resource locator based on the current thread's context class loader.
     * 
     * @return the default resource locator
     */
    public static ResourceLocator create() {
        return new ResourceLocator(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Creates a new resource locator using the specified class loader.
     * 
     * @param classLoader
     *            the specified class loader to use
     * @return a new resource locator using the specified class loader
     */
    public static ResourceLocator create(ClassLoader classLoader) {
        return new ResourceLocator(classLoader);
    }

    /**
     * Non-static inner class: each Resource keeps a reference to the locator that created it.
     */
    public class Resource {
        final String name;
        
        Resource(String name) {
            this.name = Objects.requireNonNull(name);
        }
        
        public List<String> getAllLines() {
            return null;
        }
        
        public <T> List<Class<T>> resolveClasses(Class<T> type) {
            return null;
        }
    }
}
