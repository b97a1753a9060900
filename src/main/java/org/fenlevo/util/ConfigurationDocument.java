package org.fenlevo.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

/**
 * An internal class used store a YAML document.
 */
class ConfigurationDocument {

    /** The contents of the document. */
    final String contents;

    /** The name of the document. */
    final String name;

    /** Creates a new ConfigurationDocument. */
    ConfigurationDocument(String name, String contents) {
	this.name = name;
	this.contents = contents;
    }

    private static ConfigurationNode convertNode(Node node,
	    ConfigurationDocument doc) {
	// Converts the node to the appropriate class
	ConfigurationNode result;

	if (node instanceof ScalarNode) {
	    ScalarNode n = (ScalarNode) node;
	    // Only double-quoted scalars are flagged false. Plain and single-quoted scalars are
	    // flagged true.
	    boolean isNumber = n.getScalarStyle() != DumperOptions.ScalarStyle.DOUBLE_QUOTED;
	    result = new ConfigurationNodeTerminal(n.getValue(), isNumber);
	} else if (node instanceof SequenceNode) {
	    SequenceNode n = (SequenceNode) node;
	    ConfigurationNodeList res = new ConfigurationNodeList();
	    for (Node no : n.getValue()) {
		res.list.add(convertNode(no, doc));
	    }
	    result = res;
	} else if (node instanceof MappingNode) {
	    MappingNode nn = (MappingNode) node;
	    ConfigurationNodeNode dcn = new ConfigurationNodeNode();
	    for (NodeTuple t : nn.getValue()) {
		// Mapping keys must be scalars; a sequence or mapping used as a key throws
		// ClassCastException.
		ScalarNode key = (ScalarNode) t.getKeyNode();
		dcn.children.put(new ConfigurationNodeTerminal(key.getValue()),
			convertNode(t.getValueNode(), doc));
	    }
	    result = dcn.inner;
	} else { // AnchorNode
	    // An AnchorNode is replaced by its real node, and the marks below come from the anchor
	    // node itself.
	    result = convertNode(((AnchorNode) node).getRealNode(), doc);
	}
	// Store start and stop for where we found the node
	result.startLine = node.getStartMark().getLine() + 1;
	// Lines are made 1-based while columns stay 0-based as SnakeYAML reports them.
	result.startColumn = node.getStartMark().getColumn();
	result.stopLine = node.getEndMark().getLine() + 1;
	result.stopColumn = node.getEndMark().getColumn();
	result.document = doc;
	return result;
    }

    /**
     * Reads a configuration based on the specified name and contents and returns it. If the document does not have a
     * single mapping root a ConfigurationException is thrown.
     */
    public static Configuration from(String url, Reader reader) {
	Yaml y = new Yaml();

	// Copies the contents and makes it available afterwards.
	CopyingReader sr = new CopyingReader(reader);

	// Compose only works on a single node...
	Node n = y.compose(sr);

	if (n instanceof MappingNode) {
	    // Turns "file:/a/b.yml" into "/a/b.yml" for messages; other schemes are kept as is.
	    if (url.startsWith("file:")) {
		url = url.substring(5);
	    }

	    // Store a reference to the document for each node we find.
	    ConfigurationDocument d = new ConfigurationDocument(url,
		    sr.toString());

	    // Converts the node to the appropriate class
	    return ((ConfigurationNodeNode.InnerNode) convertNode(n, d)).conf;
	} else {
	    // Scalars, sequences and a null result from compose all end up here.
	    throw new ConfigurationException(
		    "Could not find a single root of the document: " + url);
	}
    }

    /**
     * A Reader that keeps a copy of all data read through it.
     */
    static class CopyingReader extends Reader {

	/** The reader being read from. */
	private final Reader reader;

	/** Used to store the copied read data. */
	private final StringWriter sw = new StringWriter();

	/** Creates a new copying reader. */
	CopyingReader(Reader reader) {
	    this.reader = Objects.requireNonNull(reader);
	}

	/** {@inheritDoc} */
	@Override
	public void close() throws IOException {
	    reader.close();
	}

	/** {@inheritDoc} */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
	    int result = reader.read(cbuf, off, len);
	    // Only positive counts are copied; the -1 returned at end of stream is never written.
	    if (result > 0) {
		sw.write(cbuf, off, result);
	    }
	    return result;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
	    return sw.toString();
	}
    }
}
