package org.fenlevo.util.configuration;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Writes a configuration as JSON, which {@link ConfigurationLoader} reads back as YAML. Keys and values are quoted
 * and escaped; only number and boolean literals of scalars flagged as numbers are written bare.
 */
final class DocumentWriter {

    /** JSON number and boolean literals. Other texts, such as "a, b" or "0x1F", are quoted even if flagged. */
    private static final Pattern LITERAL = Pattern.compile("true|false|-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?");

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
                quote(sb, e.getKey().value);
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
        } else if (((TerminalNode) node).isNumber && LITERAL.matcher(node.value).matches()) {
            sb.append(node.value);
        } else {
            quote(sb, node.value);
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
