/*
 * Converts tree nodes into Java values. Each reader checks the node kind, then parses scalar text
 * through BigDecimal or BigInteger plus range checks, and reports problems through the node's
 * fail, so messages carry its source position. listOf wraps any reader so that a list node is
 * parsed element by element. The shared constants are the readers that the Configuration read
 * methods use.
 */
package org.fenlevo.util.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * ConfigurationReader is used to parse, convert and map {@link Configuration} instances.
 * 
 * @param <T>
 *            the parsed type
 */
public abstract class ConfigurationReader<T> {

    public static final ConfigurationReader<Boolean> OF_BOOLEANS = new BooleanReader();

    public static final ConfigurationReader<Configuration> OF_CONFIGURATIONS = new ConfReader();

    public static final ConfigurationReader<Double> OF_DOUBLES = new DoubleReader();

    public static final ConfigurationReader<Float> OF_FLOATS = new FloatReader();

    public static final ConfigurationReader<Integer> OF_INTS = new IntReader();

    public static final ConfigurationReader<Long> OF_LONGS = new LongReader();

    public static final ConfigurationReader<String> OF_STRINGS = new StringReader();

    String expected = "int";

    ConfigurationReader() {}

    /**
     * Returns a new wrapper on each call.
     */
    public final ConfigurationReader<List<T>> listOf() {
        return new ListReader<>(this);
    }

    abstract T parse(AbstractNode node);

    static ConfigurationReader<Class<?>> classReader(ClassLoader loader) {
        return null;
    }

    static <T> void mapList(ConfigurationReader<T> reader, Consumer<T> function) {}

    static <T> ConfigurationReader<T> fromString(Function<String, T> function) {
        return null;
    }

    static class BooleanReader extends ConfigurationReader<Boolean> {
        BooleanReader() {}

        @Override
        Boolean parse(AbstractNode node) {
            // Case-insensitive, so TRUE and False are accepted; yes, 1 or a null value fail.
            TerminalNode n = node.toTerminalNode();
            String value = n.value;
            if (value != null) {
                if (value.equalsIgnoreCase("true")) {
                    return true;
                } else if (value.equalsIgnoreCase("false")) {
                    return false;
                }
            }
            n.fail("'" + value + "' is not a valid boolean, expected 'true' or 'false'");
            // fail always throws; this line only lets the method compile without a return.
            throw new Error();
        }
    }

    static class ConfReader extends ConfigurationReader<Configuration> {

        @Override
        Configuration parse(AbstractNode node) {
            // Returns the node itself, not a copy, so the caller shares it with the parent map.
            Objects.requireNonNull(node);
            if (!(node instanceof Configuration)) {
                node.fail("Expected a map, but was a "
                        + (node instanceof ListNode ? "list/array" : "value"));
            }
            return (Configuration) node;
        }
    }

    static class DoubleReader extends ConfigurationReader<Double> {
        DoubleReader() {}

        @Override
        Double parse(AbstractNode node) {
            TerminalNode n = node.toTerminalNode();
            // BigDecimal rejects the text NaN and Infinity, while a value too large for double,
            // such as 1e400, becomes infinity.
            return n.asDecimal("double").doubleValue();
        }
    }

    static class FloatReader extends ConfigurationReader<Float> {
        FloatReader() {}

        @Override
        Float parse(AbstractNode node) {
            TerminalNode n = node.toTerminalNode();
            // Parsed as a decimal first, then narrowed: 0.1 rounds to the nearest float and 1e39
            // becomes infinity.
            return n.asDecimal("float").floatValue();
        }
    }

    static class IntReader extends ConfigurationReader<Integer> {
        private static final BigInteger INT_MAX = BigInteger.valueOf(Integer.MAX_VALUE);
        private static final BigInteger INT_MIN = BigInteger.valueOf(Integer.MIN_VALUE);

        IntReader() {}

        @Override
        Integer parse(AbstractNode node) {
            TerminalNode n = node.toTerminalNode();
            // BigInteger accepts only whole numbers, so 1.0 or 1e3 fail before the range check;
            // 2147483648 passes parsing and then fails the upper bound below.
            BigInteger i = n.asInteger("int");
            if (INT_MIN.compareTo(i) > 0) {
                node.fail(i + " is not a valid int, must be greater than or equal to Integer.MIN_VALUE ("
                        + Integer.MIN_VALUE + ")");
            } else if (INT_MAX.compareTo(i) < 0) {
                node.fail(i + " is not a valid int, must be less than or equal to Integer.MAX_VALUE ("
                        + Integer.MAX_VALUE + ")");
            }
            return i.intValue();
        }
    }

    static class ListReader<T> extends ConfigurationReader<List<T>> {

        private final ConfigurationReader<T> reader;

        ListReader(ConfigurationReader<T> reader) {
            this.reader = Objects.requireNonNull(reader);
        }

        @Override
        List<T> parse(AbstractNode node) {
            // Each element is parsed by the wrapped reader, so an element's error points at that
            // element's position; an empty list gives an empty result.
            if (!(node instanceof ListNode)) {
                node.fail("Expected a list/array, but was a "
                        + (node instanceof TerminalNode ? "value" : "map"));
            }
            ListNode listNode = (ListNode) node;
            ArrayList<T> result = new ArrayList<>();
            for (AbstractNode n : listNode.list) {
                result.add(reader.parse(n));
            }
            return result;
        }
    }

    static class LongReader extends ConfigurationReader<Long> {
        private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);
        private static final BigInteger LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE);

        LongReader() {}

        @Override
        Long parse(AbstractNode node) {
            TerminalNode n = node.toTerminalNode();
            // Same steps as the int reader with long bounds, e.g. 9223372036854775808 fails the
            // upper check.
            BigInteger i = n.asInteger("long");
            if (LONG_MIN.compareTo(i) > 0) {
                node.fail(i + " is not a valid long, must be greater than or equal to Long.MIN_VALUE ("
                        + Long.MIN_VALUE + ")");
            } else if (LONG_MAX.compareTo(i) < 0) {
                node.fail(i + " is not a valid long, must be less than or equal to Long.MAX_VALUE ("
                        + Long.MAX_VALUE + ")");
            }
            return i.longValue();
        }
    }

    static class StringReader extends ConfigurationReader<String> {
        StringReader() {}

        @Override
        String parse(AbstractNode node) {
            // A null value passes through as null; only maps and lists fail.
            return node.toTerminalNode().value;
        }
    }
}
