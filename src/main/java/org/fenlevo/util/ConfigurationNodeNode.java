package org.fenlevo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.fenlevo.internal.util.ValidOptions;

/**
 * A map node as a {@link Configuration}; {@link #inner} is the same map as a node of the tree. Keys are terminal nodes
 * that compare by text, so lookups wrap the string key. Insertion order is kept.
 */
final class ConfigurationNodeNode extends Configuration {

    /** The entries of the map. */
    final LinkedHashMap<ConfigurationNodeTerminal, ConfigurationNode> children = new LinkedHashMap<>();

    /** This map as a node of the tree. */
    final InnerNode inner = new InnerNode(this);

    /** {@inheritDoc} */
    @Override
    public boolean containsKey(String key) {
        return children.containsKey(new ConfigurationNodeTerminal(Objects.requireNonNull(key, "key is null")));
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        // Compares content only, ignoring positions and document, so a built configuration can equal a parsed one.
        return other instanceof ConfigurationNodeNode && ((ConfigurationNodeNode) other).children.equals(children);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return children.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> keySet() {
        TreeSet<String> keys = new TreeSet<>();
        for (ConfigurationNodeTerminal t : children.keySet()) {
            keys.add(t.value);
        }
        return Collections.unmodifiableSortedSet(keys);
    }

    /** {@inheritDoc} */
    @Override
    @SafeVarargs
    public final <T> void read(String key, StringConverter<T> converter, Consumer<? super T> consumer,
            Validator<? super T>... validators) {
        Objects.requireNonNull(consumer, "consumer is null");
        ConfigurationNode n = get(key, converter);
        // A missing key calls nothing. A present but invalid value still throws.
        if (n != null) {
            consumer.accept(convert(n, converter, validators));
        }
    }

    /** {@inheritDoc} */
    @Override
    @SafeVarargs
    public final <T> T read(String key, StringConverter<T> converter, T defaultValue,
            Validator<? super T>... validators) {
        ConfigurationNode n = get(key, converter);
        // The default is returned only for an absent key. A present invalid value still fails.
        return n == null ? defaultValue : convert(n, converter, validators);
    }

    /** {@inheritDoc} */
    @Override
    @SafeVarargs
    public final <T> T read(String key, StringConverter<T> converter, Validator<? super T>... validators) {
        ConfigurationNode n = get(key, converter);
        if (n == null) {
            // fail always throws. The message lists valid options taken from keySet.
            inner.fail("No node named '" + key + "'" + ValidOptions.getValid(key, keySet()));
        }
        return convert(n, converter, validators);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigurationBuilder toBuilder() {
        return new ConfigurationBuilder(this);
    }

    /** {@inheritDoc} */
    @Override
    public String toJSON() {
        return DocumentWriter.toJSON(this);
    }

    /** Returns the node for the key, or null. */
    private ConfigurationNode get(String key, StringConverter<?> converter) {
        Objects.requireNonNull(key, "key is null");
        Objects.requireNonNull(converter, "converter is null");
        return children.get(new ConfigurationNodeTerminal(key));
    }

    /** Converts the node and runs the validators. Failures are prefixed with the node's place and value. */
    private static <T> T convert(ConfigurationNode node, StringConverter<T> converter,
            Validator<? super T>[] validators) {
        T result = convert(node, converter);
        ValidatorContext context = new ValidatorContext() {
            @Override
            public void fail(String message) {
                node.fail("'" + (node instanceof ConfigurationNodeTerminal ? ((ConfigurationNodeTerminal) node).value
                        : result) + "' " + message);
            }
        };
        for (Validator<? super T> v : validators) {
            v.validate(result, context);
        }
        return result;
    }

    /**
     * Converts a node. A child configuration is the map node's own configuration; a list node is converted element by
     * element with the element converter of a list converter; a value is converted from its text.
     */
    @SuppressWarnings("unchecked")
    private static <T> T convert(ConfigurationNode node, StringConverter<T> converter) {
        if (converter == CONFIGURATION_READER) {
            // Compared by identity: CONFIGURATION_READER cannot convert a string.
            if (!(node instanceof InnerNode)) {
                node.failExpected("map");
            }
            return (T) ((InnerNode) node).conf;
        } else if (converter instanceof StringConverter.OfLists) {
            StringConverter<?> elementConverter = ((StringConverter.OfLists<?>) converter).getElementConverter();
            if (node instanceof ConfigurationNodeList) {
                ArrayList<Object> result = new ArrayList<>();
                for (ConfigurationNode e : ((ConfigurationNodeList) node).list) {
                    result.add(convert(e, elementConverter));
                }
                return (T) result;
            } else if (elementConverter == CONFIGURATION_READER) {
                // A value cannot be split into child configurations.
                node.failExpected("list/array");
            }
        }
        if (!(node instanceof ConfigurationNodeTerminal)) {
            node.failExpected("value");
        }
        ConfigurationNodeTerminal t = (ConfigurationNodeTerminal) node;
        return converter.convert(t.value, new StringConverterContext() {
            @Override
            public void fail(String message) {
                // For example "string:[1,6] 'foo' is not a valid int".
                t.fail("'" + t.value + "' " + message);
            }
        });
    }

    /** This map as a node of the tree. */
    static final class InnerNode extends ConfigurationNode {

        /** The configuration of this map. */
        final ConfigurationNodeNode conf;

        InnerNode(ConfigurationNodeNode conf) {
            this.conf = conf;
        }

        /** {@inheritDoc} */
        @Override
        public boolean equals(Object other) {
            return other instanceof InnerNode && ((InnerNode) other).conf.equals(conf);
        }

        /** {@inheritDoc} */
        @Override
        public int hashCode() {
            return conf.hashCode();
        }
    }
}
