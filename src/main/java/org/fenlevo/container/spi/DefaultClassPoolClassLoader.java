/*
 * Class loader backed by a pool's in-memory definitions. Classes come from exact byte arrays or
 * from the single filter that accepts the name. Resources come from exact byte lists or from the
 * mappers of every accepting filter, and are exposed as URLs whose connections stream the bytes
 * from memory. Anything not found falls back to the standard ClassLoader behaviour, and the
 * inherited loadClass asks the parent loader before reaching findClass here.
 */
package org.fenlevo.container.spi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

class DefaultClassPoolClassLoader extends ClassLoader {

    /**
     * Shared zero-length array that takes the place of a definition once it has been used.
     */
    private static final byte[] EMPTY = new byte[0];

    private final DefaultClassPool defaultClassPool;

    DefaultClassPoolClassLoader(DefaultClassPool defaultClassPool, ClassLoader parent) {
        super(parent);
        this.defaultClassPool = defaultClassPool;
    }

    /** {@inheritDoc} */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = defaultClassPool.classDefinitions.get(name);
        if (bytes != null) {
            // After the first lookup the stored bytes are replaced with EMPTY, so the map no
            // longer references the original array; the name stays as a key.
            defaultClassPool.classDefinitions.put(name, EMPTY);
        } else {
            Function<? super String, byte[]> f = null;
            // Every filter is tested, not only up to the first match, so overlapping filters are
            // caught. For example, a filter accepting "a.B" and a filter accepting names that
            // start with "a." both match "a.B", which throws IllegalStateException.
            for (Map.Entry<Predicate<? super String>, Function<? super String, byte[]>> e : defaultClassPool.classMultiMatch.entrySet()) {
                if (e.getKey().test(name)) {
                    if (f != null) {
                        throw new IllegalStateException("More than one filter accepted the class, name =" + name + ", filters= " + f + ", "
                                + e.getValue());
                    }
                    f = e.getValue();
                }
            }
            if (f != null) {
                bytes = f.apply(name);
            }
            // Covers both cases: no filter matched, or the mapper returned null. super.findClass
            // then throws ClassNotFoundException.
            if (bytes == null) {
                return super.findClass(name);
            }
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** {@inheritDoc} */
    @Override
    protected URL findResource(String name) {
        ArrayList<byte[]> l = defaultClassPool.resourceDefinitions.get(name);
        if (l != null) {
            // Exact definitions win over filters, and only the first array added for the name is
            // used.
            return createURL(l.get(0));
        }
        for (Map.Entry<Predicate<? super String>, ArrayList<Function<? super String, byte[]>>> e : defaultClassPool.resourceMultiMatch.entrySet()) {
            // Filters are checked in insertion order, and the first match that has a mapper
            // decides. Unlike classes, overlapping filters are allowed here.
            if (e.getKey().test(name)) {
                Iterator<Function<? super String, byte[]>> iterator = e.getValue().iterator();
                if (iterator.hasNext()) {
                    return createURL(iterator.next().apply(name));
                }
            }
        }
        return super.findResource(name);
    }

    /** {@inheritDoc} */
    @Override
    protected Enumeration<URL> findResources(String name) throws IOException {
        // Collects every exact definition for the name, then the result of each mapper of each
        // matching filter, all in insertion order. An empty enumeration means nothing matched.
        ArrayList<URL> result = new ArrayList<>();
        ArrayList<byte[]> l = defaultClassPool.resourceDefinitions.get(name);
        if (l != null) {
            for (byte[] b : l) {
                result.add(createURL(b));
            }
        }
        for (Map.Entry<Predicate<? super String>, ArrayList<Function<? super String, byte[]>>> e : defaultClassPool.resourceMultiMatch.entrySet()) {
            if (e.getKey().test(name)) {
                for (Function<? super String, byte[]> f : e.getValue()) {
                    result.add(createURL(f.apply(name)));
                }
            }
        }
        return Collections.enumeration(result);
    }

    static URL createURL(byte[] contents) {
        try {
            // Protocol, host and file are empty and the port is 0. The custom handler is what
            // makes the URL usable, and each opened stream is a fresh ByteArrayInputStream over
            // the same array.
            return new URL("", "", 0, "", new URLStreamHandler() {
                /** {@inheritDoc} */
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URLConnection(u) {
                        /** {@inheritDoc} */
                        @Override
                        public void connect() throws IOException {}

                        /** {@inheritDoc} */
                        @Override
                        public InputStream getInputStream() throws IOException {
                            return new ByteArrayInputStream(contents);
                        }
                    };
                }
            });
        } catch (MalformedURLException e) {
            throw new RuntimeException("This should never happen!", e);
        }
    }
}
