/*
 * Base of the tree that configuration data is held in. Maps, lists and scalar values all carry
 * their source document and their start and stop position, so any node can report an error that
 * points back at where it was read. copy rebuilds a subtree node by node, and fail throws with
 * that location put in front of the message.
 */
package org.fenlevo.util.configuration;

import java.util.Map;

import org.fenlevo.util.ConfigurationException;

abstract class AbstractNode {
    /** The document this node is from. */
    Document document;

    int startColumn;
    int startLine;
    int stopColumn;
    int stopLine;
    String value;

    /**
     * Deep copy: map keys and values, list elements and scalars are all recreated, while the
     * Document reference is shared. Anything that is not a map or a list is taken to be a
     * TerminalNode, and its number flag is carried over.
     */
    final AbstractNode copy() {
        AbstractNode n;
        if (this instanceof ConfigurationNode) {
            ConfigurationNode cn = new ConfigurationNode();
            for (Map.Entry<TerminalNode, AbstractNode> e : ((ConfigurationNode) this).children.entrySet()) {
                cn.children.put((TerminalNode) e.getKey().copy(), e.getValue().copy());
            }
            n = cn;
        } else if (this instanceof ListNode) {
            ListNode ln = new ListNode();
            for (AbstractNode an : ((ListNode) this).list) {
                ln.list.add(an.copy());
            }
            n = ln;
        } else {
            n = new TerminalNode(value, ((TerminalNode) this).isNumber);
        }
        n.document = document;
        n.startLine = startLine;
        n.startColumn = startColumn;
        n.stopLine = stopLine;
        n.stopColumn = stopColumn;
        n.value = value;
        return n;
    }

    void fail(String message) {
        if (document == null) {
            throw new ConfigurationException(message);
        } else {
            throw new ConfigurationException(document.name + ":[" + startLine + "," + startColumn + "] " + message);
        }
    }

    TerminalNode toTerminalNode() {
        if (!(this instanceof TerminalNode)) {
            fail("Expected a value, but was a "
                    + (this instanceof ListNode ? "list/array" : "map"));
        }
        return (TerminalNode) this;
    }
}
