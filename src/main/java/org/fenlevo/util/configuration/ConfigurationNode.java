/*
 * Map node that implements Configuration. Keys are TerminalNodes compared by text, so each lookup
 * wraps the string key in a fresh TerminalNode. The three read forms differ only on a missing key:
 * fail, skip the consumer, or return the default. Otherwise each one hands the node to the given
 * ConfigurationReader.
 */
package org.fenlevo.util.configuration;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.fenlevo.internal.util.ValidOptions;

class ConfigurationNode extends AbstractNode implements Configuration {

    final LinkedHashMap<TerminalNode, AbstractNode> children = new LinkedHashMap<>();

    @Override
    public boolean containsKey(String key) {
        return children.containsKey(new TerminalNode(key));
    }

    @Override
    public boolean equals(Object other) {
        // Equality follows the children maps, and scalars compare only by text, so a number flag
        // or a source position never makes two maps differ.
        return other instanceof ConfigurationNode && ((ConfigurationNode) other).children.equals(children);
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }

    @Override
    public Set<String> keySet() {
        // Builds a new set, so the map's insertion order is lost.
        return children.keySet().stream().map(e -> e.value).collect(Collectors.toSet());
    }

    @Override
    public <T> T read(String key, ConfigurationReader<T> reader) {
        Objects.requireNonNull(key, "key is null");
        Objects.requireNonNull(reader, "reader is null");
        AbstractNode n = children.get(new TerminalNode(key));
        if (n == null) {
            // The error location is this map's position, not the missing key's.
            fail("No node named '" + key + "'" + ValidOptions.getValid(key, keySet()));
        }
        return reader.parse(n);
    }

    @Override
    public <T> void read(String key, ConfigurationReader<T> reader, Consumer<? super T> consumer) {
        Objects.requireNonNull(key, "key is null");
        Objects.requireNonNull(consumer, "consumer is null");
        Objects.requireNonNull(reader, "reader is null");
        AbstractNode n = children.get(new TerminalNode(key));
        // A missing key leaves the consumer uncalled.
        if (n != null) {
            consumer.accept(reader.parse(n));
        }
    }

    @Override
    public <T> T read(String key, ConfigurationReader<T> reader, T defaultValue) {
        Objects.requireNonNull(key, "key is null");
        Objects.requireNonNull(reader, "reader is null");
        AbstractNode n = children.get(new TerminalNode(key));
        if (n == null) {
            // A null default is returned as it is.
            return defaultValue;
        }
        return reader.parse(n);
    }

    @Override
    public String toJSON() {
        return DocumentWriter.toJSON(this);
    }

    @Override
    public String toString() {
        return toJSON();
    }

}
