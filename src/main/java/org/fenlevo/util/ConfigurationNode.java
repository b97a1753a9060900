package org.fenlevo.util;

import java.util.Map;

/**
 * A node of a configuration tree: a value ({@link ConfigurationNodeTerminal}), a list ({@link ConfigurationNodeList})
 * or a map ({@link ConfigurationNodeNode.InnerNode}).
 */
abstract class ConfigurationNode {

    /** The document this node was read from, or null for a node made in code. */
    ConfigurationDocument document;

    int startColumn;
    int startLine;
    int stopColumn;
    int stopLine;

    /**
     * Deep copy: maps and lists are rebuilt child by child, so the copy shares no collection with this node. Document
     * and positions are carried over whatever the node kind.
     */
    final ConfigurationNode copy() {
        ConfigurationNode n;
        if (this instanceof ConfigurationNodeNode.InnerNode) {
            ConfigurationNodeNode cn = new ConfigurationNodeNode();
            for (Map.Entry<ConfigurationNodeTerminal, ConfigurationNode> e : ((ConfigurationNodeNode.InnerNode) this).conf.children
                    .entrySet()) {
                cn.children.put((ConfigurationNodeTerminal) e.getKey().copy(), e.getValue().copy());
            }
            n = cn.inner;
        } else if (this instanceof ConfigurationNodeList) {
            ConfigurationNodeList ln = new ConfigurationNodeList();
            for (ConfigurationNode cn : ((ConfigurationNodeList) this).list) {
                ln.list.add(cn.copy());
            }
            n = ln;
        } else {
            ConfigurationNodeTerminal t = (ConfigurationNodeTerminal) this;
            n = new ConfigurationNodeTerminal(t.value, t.isNumber);
        }
        n.document = document;
        n.startLine = startLine;
        n.startColumn = startColumn;
        n.stopLine = stopLine;
        n.stopColumn = stopColumn;
        return n;
    }

    /**
     * Always throws. With a document, the message is prefixed with its name and the start position, for example
     * "app.yaml:[3,4] message".
     */
    void fail(String message) {
        if (document == null) {
            throw new ConfigurationException(message);
        }
        throw new ConfigurationException(document.name + ":[" + startLine + "," + startColumn + "] " + message);
    }

    /** Always throws, for example "Expected a map, but was a list/array". */
    void failExpected(String expected) {
        fail("Expected a " + expected + ", but was a " + (this instanceof ConfigurationNodeTerminal ? "value"
                : this instanceof ConfigurationNodeList ? "list/array" : "map"));
    }
}
