package org.fenlevo.internal.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.ServiceConfigurationError;

/** A location of a resource, such as a line in a configuration file. */ 
public final class ResourceLocation {

    /** The full line, must be set. */
    private final String fullLine;

    /** The line number, zero is allowed. */
    private final int lineNumber;

    /** The trimmed version, must be set */
    private final String trimmed;

    /** The resource, must be set. */
    private final String url;

    /**
     * Creates a new resource location
     * 
     * @param url
     *            the resource url
     * @param line
     *            The line number
     * @param fullLine
     *            The full line
     * @param trimmed
     *            The line, trimmed and comments removed
     */
    private ResourceLocation(String url, int line, String fullLine, String trimmed) {
        // url, fullLine and trimmed must be non-null. The line number is not checked.
        this.url = Objects.requireNonNull(url);
        this.fullLine = Objects.requireNonNull(fullLine);
        this.lineNumber = line;
        this.trimmed = Objects.requireNonNull(trimmed);
    }

    /**
     * Returns the entire line.
     * 
     * @return the entire line
     */
    public String getFullLine() {
        return fullLine;
    }

    /**
     * Returns the line number.
     * 
     * @return the line number
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Returns the trimmed line.
     * 
     * @return returns the trimmed line
     */
    public String getTrimmed() {
        return trimmed;
    }

    /**
     * Returns the url for the resource.
     * 
     * @return the url for the resource
     */
    public String getURL() {
        return url;
    }

    @Override
    public String toString() {
        // Example: a URL of file:/a/b.txt and line 3 give "file:/a/b.txt:3".
        return url + ":" + lineNumber;
    }

    public static ResourceLocation create(URL url, int line, String fullLine, String trimmed) {
        return new ResourceLocation(url.toString(), line, fullLine, trimmed);
    }
    public static List<URL> findAllResources(ClassLoader loader, String name) {
        try {
            // A null loader means the system class loader. The list keeps the enumeration order.
            return Collections.list(loader == null ? ClassLoader.getSystemResources(name) : loader.getResources(name));
        } catch (IOException e) {
            // ServiceConfigurationError is an Error, so callers get no checked exception to
            // handle.
            throw new ServiceConfigurationError("Error while locating resources, resource name =" + name, e);
        }
    }
    
    public static List<ResourceLocation> parse(URL url) {
        int lineNumber = 0;
        ArrayList<ResourceLocation> result = new ArrayList<>();
        // The file is decoded explicitly as UTF-8, whatever the platform default is.
        try (InputStream in = url.openStream(); BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"))) {
            String line = reader.readLine();
            while (line != null) {
                // Numbers are 1-based and count every physical line, including blank and comment
                // lines, so they match the file.
                lineNumber++;
                // Everything from the first '#' is dropped. "  a.B # note" gives "a.B". "# x"
                // gives an empty string. "#" gives an empty array, because split removes trailing
                // empty strings, which is why the length is checked.
                String[] strs = line.trim().split("#");
                String s = strs.length > 0 ? strs[0].trim() : null;
                if (s != null && s.length() > 0 && !s.startsWith("#")) { // just ignore lines that starts with #
                    // The untrimmed original line is kept for error messages.
                    result.add(create(url, lineNumber, line, s));
                }
                line = reader.readLine();
            }
        } catch (IOException ex) {
            throw new ServiceConfigurationError("Error reading configuration file, url=" + url, ex);
        }
        return result;
    }
}
