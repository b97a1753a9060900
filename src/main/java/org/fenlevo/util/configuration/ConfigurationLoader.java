/*
 * Turns YAML text into the configuration tree. SnakeYAML composes a node graph, and convertNode
 * rebuilds it as maps, lists and scalars stamped with positions and a shared Document. The text
 * the parser consumes is captured on the way and becomes that Document's contents. Classpath
 * loading finds exactly one resource and passes it to Configuration.fromURL, which comes back to
 * from.
 */
package org.fenlevo.util.configuration;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.fenlevo.util.ConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

/** A helper class for reading YAML documents from files or the classpath. */
class ConfigurationLoader {

    /**
     * Recursive; the position is set after the node's children are built, so an anchor node is
     * unwrapped and the result ends up carrying the anchor's own marks over the real node's.
     */
    private static AbstractNode convertNode(Node node, Document doc) {
        AbstractNode result;
        if (node instanceof ScalarNode) {
            // Scalars keep their raw text with no number flag, so 42 and "42" load alike.
            result = new TerminalNode(((ScalarNode) node).getValue());
        } else if (node instanceof SequenceNode) {
            SequenceNode n = (SequenceNode) node;
            ListNode res = new ListNode();
            for (Node no : n.getValue()) {
                res.list.add(convertNode(no, doc));
            }
            result = res;
        } else if (node instanceof MappingNode) {
            MappingNode nn = (MappingNode) node;
            ConfigurationNode dcn = new ConfigurationNode();
            for (NodeTuple t : nn.getValue()) {
                // Keys are taken to be scalars; a duplicate key replaces the earlier value but
                // stays at the first key's place in the map.
                ScalarNode key = (ScalarNode) t.getKeyNode();
                dcn.children.put(new TerminalNode(key.getValue()), convertNode(t.getValueNode(), doc));
            }
            result = dcn;
        } else {
            result = convertNode(((AnchorNode) node).getRealNode(), doc);
        }
        // SnakeYAML marks count from 0; lines are shifted to count from 1 and columns are left as
        // they are, so the third line, fifth column becomes [3,4].
        result.startLine = node.getStartMark().getLine() + 1;
        result.startColumn = node.getStartMark().getColumn();
        result.stopLine = node.getEndMark().getLine() + 1;
        result.stopColumn = node.getEndMark().getColumn();
        result.document = doc;
        return result;
    }

    /**
     * Loads a YAML document from the contents of the specified reader.
     * 
     * @param url
     *            the filename, path or URL of the input (For documentation of errors)
     * @param reader
     *            the reader to read
     * @return the new YAML document instance
     * @throws ConfigurationException
     *             if the document does not have a single map as its root
     */
    static Configuration from(final String url, Reader reader) {
        Yaml y = new Yaml();

        // Wrapped so the document text read by the parser can be kept as the Document contents.
        StealingReader sr = new StealingReader(reader);

        Node n = y.compose(sr);
        // Empty input composes to null, and a root list or scalar is not a map; both reach the
        // exception below.
        if (n instanceof MappingNode) {
            String name = url;
            // Strips a file URL scheme for error messages, e.g. file:conf/app.yml becomes
            // conf/app.yml.
            if (url.startsWith("file:")) {
                name = url.substring(5);
            }

            Document d = new Document(name, sr.toString());
            return (Configuration) convertNode(n, d);
        }
        throw new ConfigurationException("Could not find a single root of the document: " + url);
    }

    static Configuration fromClasspath(ClassLoader loader, String name, Charset charset) {
        Objects.requireNonNull(name, "name is null");
        Objects.requireNonNull(charset, "charset is null");
        List<URL> l;
        try {
            // A null loader means the system class loader.
            l = Collections.list(loader == null ? ClassLoader.getSystemResources(name) : loader.getResources(name));
        } catch (IOException e) {
            throw new ConfigurationException("Error while locating configuration file on the classpath, name =" + name,
                    e);
        }
        // Exactly one match is required, so a name present in two jars fails instead of one of
        // them being picked.
        if (l.isEmpty()) {
            throw new ConfigurationException(
                    "Could not locate a configuration file on the classpath named '" + name + "'");
        } else if (l.size() > 1) {
            throw new ConfigurationException(
                    "Found multiple configuration files named '" + name + "' on the classpath, paths = " + l);
        }
        return Configuration.fromURL(l.iterator().next(), charset);
    }

    /** A reader that keeps a copy of everything read through it. */
    static class StealingReader extends Reader {

        final StringWriter sw = new StringWriter();

        Reader reader;

        StealingReader(Reader reader) {
            this.reader = Objects.requireNonNull(reader);
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            // End of stream (-1) and zero-length reads copy nothing.
            int result = reader.read(cbuf, off, len);
            if (result > 0) {
                sw.write(cbuf, off, result);
            }
            return result;
        }

        @Override
        public void close() throws IOException {
            reader.close();
        }

        @Override
        public String toString() {
            return sw.toString();
        }
    }
}
