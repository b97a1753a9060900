package org.fenlevo.util.configuration;

import java.util.Map;

import org.fenlevo.internal.util.StringUtil;

/**
 * Writes a configuration as JSON, which {@link ConfigurationLoader} reads back as YAML. Keys and values are quoted
 * and escaped; only number and boolean literals of scalars flagged as numbers are written bare.
 */
final class DocumentWriter {

    private DocumentWriter() {}

    /** Returns the specified configuration as JSON, for example {"a": 1, "b": ["x", "y"]}. */
    static String toJSON(ConfigurationNode configuration) {
        StringBuilder sb = new StringBuilder();
        write(sb, configuration);
        return sb.toString();
    }

    private static void write(StringBuilder sb, AbstractNode node) {
        if (node instanceof ConfigurationNode) {
            sb.append('{');
            String separator = "";
            for (Map.Entry<TerminalNode, AbstractNode> e : ((ConfigurationNode) node).children.entrySet()) {
                sb.append(separator);
                StringUtil.appendJson(sb, e.getKey().value, false);
                sb.append(": ");
                write(sb, e.getValue());
                separator = ", ";
            }
            sb.append('}');
        } else if (node instanceof ListNode) {
            sb.append('[');
            String separator = "";
            for (AbstractNode n : ((ListNode) node).list) {
                sb.append(separator);
                write(sb, n);
                separator = ", ";
            }
            sb.append(']');
        } else {
            StringUtil.appendJson(sb, node.value, ((TerminalNode) node).isNumber);
        }
    }
}
