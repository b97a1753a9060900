package org.fenlevo.util;

import java.util.Map;

import org.fenlevo.internal.util.StringUtil;

/**
 * Writes a configuration as JSON, which {@link ConfigurationDocument} reads back as YAML. Keys and values are quoted
 * and escaped; only number and boolean literals of scalars flagged as numbers are written bare.
 */
final class DocumentWriter {

    /** Cannot instantiate. */
    private DocumentWriter() {}

    /** Returns the specified configuration as JSON, for example {"a": 1, "b": ["x", "y"]}. */
    static String toJSON(ConfigurationNodeNode configuration) {
        StringBuilder sb = new StringBuilder();
        write(sb, configuration.inner);
        return sb.toString();
    }

    private static void write(StringBuilder sb, ConfigurationNode node) {
        if (node instanceof ConfigurationNodeNode.InnerNode) {
            sb.append('{');
            String separator = "";
            for (Map.Entry<ConfigurationNodeTerminal, ConfigurationNode> e : ((ConfigurationNodeNode.InnerNode) node).conf.children
                    .entrySet()) {
                sb.append(separator);
                StringUtil.appendJson(sb, e.getKey().value, false);
                sb.append(": ");
                write(sb, e.getValue());
                separator = ", ";
            }
            sb.append('}');
        } else if (node instanceof ConfigurationNodeList) {
            sb.append('[');
            String separator = "";
            for (ConfigurationNode n : ((ConfigurationNodeList) node).list) {
                sb.append(separator);
                write(sb, n);
                separator = ", ";
            }
            sb.append(']');
        } else {
            ConfigurationNodeTerminal t = (ConfigurationNodeTerminal) node;
            StringUtil.appendJson(sb, t.value, t.isNumber);
        }
    }
}
