package org.fenlevo.util;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Writes a configuration as JSON, which {@link ConfigurationDocument} reads back as YAML. Keys and values are quoted
 * and escaped; only number and boolean literals of scalars flagged as numbers are written bare.
 */
final class DocumentWriter {

    /** JSON number and boolean literals. Other texts, such as "a, b" or "0x1F", are quoted even if flagged. */
    private static final Pattern LITERAL = Pattern.compile("true|false|-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?");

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
                quote(sb, e.getKey().value);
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
            if (t.isNumber && LITERAL.matcher(t.value).matches()) {
                sb.append(t.value);
            } else {
                quote(sb, t.value);
            }
        }
    }

    /** Appends the text as a JSON string, escaping what a double-quoted YAML scalar would not keep as is. */
    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || (c >= 0x7F && c <= 0x9F) || c == 0x2028 || c == 0x2029 || c >= 0xFFFE
                    || Character.isSurrogate(c)) {
                // Control characters, and characters YAML reads as line breaks or does not accept in a stream.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
