/*
 * Assembles a configuration tree by putting named nodes into a root map, then hands out deep
 * copies of that root as Configuration instances. Scalars are stored as strings, with a number
 * flag set by the numeric put methods and by putList for Number elements. Child builders are
 * linked by reference, so edits made to a child before a later build appear in that build, while
 * each built configuration is detached from the builder.
 */
package org.fenlevo.util.configuration;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A ConfigurationBuilder is utility class used for constructing {@link Configuration} instances.
 * 
 * @see Configuration
 */
public final class ConfigurationBuilder {
    final ConfigurationNode root = new ConfigurationNode();

    /**
     * Returns the new child builder, not this one, so calls chained afterwards fill the child; its
     * root is already linked into this map.
     */
    public ConfigurationBuilder addChild(String name) {
        ConfigurationBuilder b = new ConfigurationBuilder();
        putNode(name, b.root);
        return b;
    }

    /**
     * Builds a small tree, prints its JSON, then parses that JSON back and prints whether it
     * equals a fresh build. The putString on "fff" is replaced by the later child of the same
     * name.
     */
    public static void main(String[] args) {
        ConfigurationBuilder b = new ConfigurationBuilder();
        b.putFloat("foo", 12.3f);
        b.putFloat("fofo", 12.3f);
        b.putString("fff", "\"//");
        ConfigurationBuilder bb = b.addChild("fff");
        bb.putFloat("foo", 12.3f);
        bb.putFloat("fofo", 12.3f);
        System.out.println(b.build().toJSON());

        String s = b.build().toJSON();

        Configuration.fromReader(new StringReader(s));
        System.out.println(b.build().equals(Configuration.fromReader(new StringReader(s))));
    }

    /**
     * The argument must be a ConfigurationNode, as the cast requires.
     */
    public ConfigurationBuilder addChild(String name, Configuration configuration) {
        Objects.requireNonNull(configuration, "configuration is null");
        // Copied, so the builder shares no node with the configuration.
        return putNode(name, ((ConfigurationNode) configuration).copy());
    }

    /**
     * Links the other builder's root itself, not a copy, so that builder's later puts show in this
     * builder's later builds; only a direct self-add is refused.
     */
    public ConfigurationBuilder addChild(String name, ConfigurationBuilder builder) {
        Objects.requireNonNull(builder, "builder is null");
        if (builder == this) {
            throw new IllegalArgumentException("Cannot add this builder to itself");
        }
        putNode(name, builder.root);
        return this;
    }

    /**
     * Builds a new {@link Configuration} instance using the current state of this builder. The builder can be used
     * later to build more Configuration instances, or to alter the current configuration instance using
     * {@link #addChild(String, ConfigurationBuilder)}.
     * 
     * @return a new configuration instance with the supplied values
     */
    public Configuration build() {
        // Deep copy, so later puts on this builder or its children leave the returned instance
        // unchanged.
        return (Configuration) root.copy();
    }

    public ConfigurationBuilder putBoolean(String key, boolean value) {
        return putScalar(key, Boolean.toString(value));
    }

    public ConfigurationBuilder putDouble(String key, double value) {
        return putScalarNumber(key, Double.toString(validateDouble(value)));
    }

    public ConfigurationBuilder putFloat(String key, float value) {
        return putScalarNumber(key, Float.toString(validateFloat(value)));
    }

    /**
     * Every value is checked before any is stored, so one NaN leaves the builder unchanged; the
     * boxed Floats then count as numbers in putList.
     */
    public ConfigurationBuilder putFloatList(String name, float... values) {
        ArrayList<Float> list = new ArrayList<>();
        for (float v : Objects.requireNonNull(values, "values is null")) {
            list.add(validateFloat(v));
        }
        return putList(name, list);
    }

    public ConfigurationBuilder putInt(String key, int value) {
        return putScalarNumber(key, Integer.toString(value));
    }

    public ConfigurationBuilder putList(String name, Iterable<?> values) {
        Objects.requireNonNull(values, "values is null");
        // Each value is stored as its toString text; numbers are flagged so JSON writes them bare.
        ListNode ln = new ListNode();
        for (Object v : values) {
            // A null element becomes a node with a null value and no number flag.
            ln.list.add(new TerminalNode(v, v instanceof Number));
        }
        return putNode(name, ln);
    }

    public ConfigurationBuilder putLong(String key, long value) {
        return putScalarNumber(key, Long.toString(value));
    }

    /**
     * Reusing a name replaces its node but keeps the key's first position in the LinkedHashMap,
     * because TerminalNode keys compare by text.
     */
    ConfigurationBuilder putNode(String name, AbstractNode node) {
        Objects.requireNonNull(name, "name is null");
        root.children.put(new TerminalNode(name), node);
        return this;
    }

    ConfigurationBuilder putScalarNumber(String name, String value) {
        return putNode(name, new TerminalNode(value, true));
    }

    ConfigurationBuilder putScalar(String name, String value) {
        return putNode(name, new TerminalNode(value));
    }

    public ConfigurationBuilder putString(String key, String value) {
        return putScalar(key, Objects.requireNonNull(value, "value is null"));
    }

    /**
     * Rejects NaN and both infinities, which JSON has no number form for.
     */
    static double validateDouble(double value) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("Cannot specify infinity or NaN as value, was " + value);
        }
        return value;
    }

    static float validateFloat(float value) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("Cannot specify infinity or NaN as value, was " + value);
        }
        return value;
    }
}
