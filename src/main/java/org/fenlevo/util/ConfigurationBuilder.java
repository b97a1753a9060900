package org.fenlevo.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.fenlevo.internal.util.Checks;

/**
 * A builder class that can be used to write new configurations.
 */
public final class ConfigurationBuilder {

    /** The current configuration. */
    final ConfigurationNodeNode n;

    /** Creates a new builder. */
    public ConfigurationBuilder() {
	// Starts from an empty ConfigurationNodeNode; Configuration.EMPTY is built from exactly this
	// state.
	this.n = new ConfigurationNodeNode();
    }

    ConfigurationBuilder(ConfigurationNodeNode n) {
	// Takes conf from inner.copy() rather than using n itself. The cast requires copy() to return
	// an InnerNode.
	this.n = ((ConfigurationNodeNode.InnerNode) n.inner.copy()).conf;
    }

    /**
     * Puts a list of ConfigurationNode's into the builder.
     * 
     * @param key
     *            the key in the configuration
     * @param values
     *            the list of values to store
     * @return this builder
     */
    ConfigurationBuilder addList(String key,
	    List<? extends ConfigurationNode> values) {
	// The key is checked before the list is built, so a null key fails without any other work.
	Objects.requireNonNull(key, "key is null");
	ConfigurationNodeList ln = new ConfigurationNodeList();
	// Elements keep the iteration order of values.
	ln.list.addAll(values);
	return addTerminalNode(key, ln);
    }

    /**
     * Puts a value into the internal configuration node
     * 
     * @return this builder
     */
    ConfigurationBuilder addTerminalNode(String key, ConfigurationNode node) {
	// Keys are stored wrapped in ConfigurationNodeTerminal, not as raw strings.
	n.children.put(new ConfigurationNodeTerminal(Objects.requireNonNull(key,
		"key is null")), node);
	return this;
    }

    ConfigurationBuilder addValue(String key, String value) {
	// The true flag matches what convertNode sets for plain and single-quoted YAML scalars.
	// putString uses the one-argument constructor instead.
	return addTerminalNode(key, new ConfigurationNodeTerminal(value, true));
    }

    /**
     * Builds a new configuration given the specified values defined in the builder.
     * 
     * @return a new configuration
     */
    public Configuration build() {
	// Serialises to JSON and parses it back, so built values go through the same parser as file
	// input and are new objects.
	return Configuration.fromString(n.toJSON());
    }

    /**
     * Returns whether or not a particular key exists in the builder.
     * 
     * @param key
     *            key to be tested.
     * @return true if this builder contains a value for the key
     * @throws NullPointerException
     *             if the key is null
     */
    public boolean containsKey(String key) {
	return n.containsKey(key);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
	// Equality and hashCode both depend only on n, which keeps them consistent.
	return other instanceof ConfigurationBuilder
		&& ((ConfigurationBuilder) other).n.equals(n);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
	return n.hashCode();
    }

    /**
     * Returns the keys of all individual properties
     * 
     * @return All individual properties as an immutable sorted set
     * @see Configuration#keySet()
     */
    public Set<String> keySet() {
	return n.keySet();
    }

    /**
     * Removes a particular key from the builder, if there exists such a key.
     * 
     * @param key
     *            the key to use
     * @return this builder
     * @throws NullPointerException
     *             if the key is null
     */
    public ConfigurationBuilder remove(String key) {
	Objects.requireNonNull(key, "key is null");
	n.children.remove(new ConfigurationNodeTerminal(key));
	return this;
    }

    /**
     * Puts a BigDecimal into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the big decimal to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if any of key, or value is null
     */
    public ConfigurationBuilder putBigDecimal(String key, BigDecimal value) {
	// stripTrailingZeros normalises the text. For example, 1.500 is stored as "1.5" and 100 is
	// stored as "1E+2".
	return addValue(key, Objects.requireNonNull(value, "value is null")
		.stripTrailingZeros().toString());
    }

    /**
     * Puts a BigInteger into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the big integer to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if any of key, or value is null
     */
    public ConfigurationBuilder putBigInteger(String key, BigInteger value) {
	// Stored as unquoted decimal text, the same way putInt and putLong store their values.
	return addValue(key, Objects.requireNonNull(value, "value is null").toString());
    }

    /**
     * Puts a boolean into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the boolean to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if key is null
     */
    public ConfigurationBuilder putBoolean(String key, boolean value) {
	// Stored as "true" or "false".
	return addValue(key, Boolean.toString(value));
    }

    /**
     * Associates the empty configuration with the specified key in this builder. If the builder previously contained a
     * mapping for the key, the old value is replaced by the specified value.
     * 
     * @param key
     *            key with which the specified value is to be associated
     * @return a new ConfigurationBuilder instance that must be handled. Any changes made to this builder are not
     *         reflected in the child builder and vice-versa
     */
    public ConfigurationBuilder putChild(String key) {
	// The returned builder's inner node is attached under key immediately; only the builder object
	// itself is new.
	ConfigurationBuilder b = new ConfigurationBuilder();
	addTerminalNode(key, b.n.inner);
	return b;
    }

    /**
     * Associates the specified configuration with the specified key in this builder. If the builder previously
     * contained a mapping for the key, the old value is replaced by the specified value.
     * 
     * @param key
     *            key with which the specified value is to be associated
     * @param configuration
     *            value to be associated with the specified key
     * @return this builder
     */
    public ConfigurationBuilder putChild(String key, Configuration configuration) {
	return putChild(key,
		Objects.requireNonNull(configuration, "configuration is null")
			.toBuilder());
    }

    /**
     * Associates the specified configuration builder with the specified key in this builder. If the builder previously
     * contained a mapping for the key, the old value is replaced by the specified value.
     * 
     * @param key
     *            key with which the specified value is to be associated
     * @param builder
     *            value to be associated with the specified key, the builder must not be this builder
     * @throws NullPointerException
     *             if either key or builder is null
     * @throws IllegalArgumentException
     *             if this builder is the same as the specified one
     * @return this builder
     */
    public ConfigurationBuilder putChild(String key,
	    ConfigurationBuilder builder) {
	Objects.requireNonNull(builder, "builder is null");
	// Only direct self-insertion is rejected; the check is by identity.
	if (builder == this) {
	    throw new IllegalArgumentException(
		    "Cannot add this builder to itself");
	}
	// Attaches builder.n.inner itself rather than building a new node from it.
	return addTerminalNode(key, builder.n.inner);
    }

    public ConfigurationBuilder putChildList(String key,
	    Collection<Configuration> values) {
	ArrayList<ConfigurationNode> list = new ArrayList<>();
	for (Configuration v : Objects.requireNonNull(values, "values is null")) {
	    // Each configuration must be a ConfigurationNodeNode; any other subclass throws
	    // ClassCastException, and a null element throws NullPointerException.
	    list.add(((ConfigurationNodeNode) v).inner);
	}
	return addList(key, list);
    }

    public ConfigurationBuilder putChildList(String key,
	    Configuration... values) {
	ArrayList<ConfigurationNode> list = new ArrayList<>();
	for (Configuration v : Objects.requireNonNull(values, "values is null")) {
	    // Same cast and null behaviour as the Collection overload. An empty array stores an empty
	    // list.
	    list.add(((ConfigurationNodeNode) v).inner);
	}
	return addList(key, list);
    }

    /**
     * Puts a double into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the double to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if key is null
     * @throws NumberFormatException
     *             if value is NaN or infinite
     */
    public ConfigurationBuilder putDouble(String key, double value) {
	return addValue(key, Double.toString(Checks.checkFiniteDouble(value)));
    }

    public ConfigurationBuilder putDoubleList(String key, double... values) {
	ArrayList<ConfigurationNodeTerminal> list = new ArrayList<>();
	for (double v : Objects.requireNonNull(values, "values is null")) {
	    // Each element is checked before addList runs, so one NaN or infinite value aborts the
	    // call and leaves the builder untouched. Elements are stored as Double objects, not text.
	    list.add(new ConfigurationNodeTerminal(Double.valueOf(Checks.checkFiniteDouble(v)), true));
	}
	return addList(key, list);
    }

    public ConfigurationBuilder putDoubleList(String key,
	    Iterable<Double> doubles) {
	ArrayList<ConfigurationNodeTerminal> list = new ArrayList<>();
	for (Double v : Objects.requireNonNull(doubles, "doubles is null")) {
	    list.add(new ConfigurationNodeTerminal(Checks.checkFiniteDouble(v), true));
	}
	return addList(key, list);
    }

    /**
     * Puts an enum into the configuration, the toString method of the enum is used.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the enum to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if key is null
     */
    public <T extends Enum<T>> ConfigurationBuilder putEnum(String key,
	    T value) {
	// Uses toString rather than name(), so an enum that overrides toString stores that text. A
	// null value throws NullPointerException.
	return putString(key, value.toString());
    }

    /**
     * Puts a float into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the float to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if key is null
     * @throws NumberFormatException
     *             if value is NaN or infinite
     */
    public ConfigurationBuilder putFloat(String key, float value) {
	// Non-finite floats are rejected before anything is stored.
	return addValue(key, Float.toString(Checks.checkFiniteFloat(value)));
    }

    public ConfigurationBuilder putFloatList(String key, float... values) {
	ArrayList<ConfigurationNodeTerminal> list = new ArrayList<>();
	for (float v : Objects.requireNonNull(values, "values is null")) {
	    // Checked element by element before addList, so a bad value leaves the builder unchanged.
	    list.add(new ConfigurationNodeTerminal(Float.valueOf(Checks.checkFiniteFloat(v)), true));
	}
	return addList(key, list);
    }

    /**
     * Puts an integer into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the integer to put into the configuration
     * @return this builder
     */
    public ConfigurationBuilder putInt(String key, int value) {
	// Stored as unquoted decimal text, for example 42 becomes "42".
	return addValue(key, Integer.toString(value));
    }

    /**
     * Puts a long into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the long to put into the configuration
     * @return this builder
     */
    public ConfigurationBuilder putLong(String key, long value) {
	return addValue(key, Long.toString(value));
    }

    /**
     * Puts an object into the configuration, the toString method of the object is used.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the object to put into the configuration
     * @return this builder
     */
    public ConfigurationBuilder putString(String key, Object value) {
	// A null value throws NullPointerException from toString. String arguments resolve at compile
	// time to the String overload instead.
	return putString(key, value.toString());
    }

    /**
     * Puts a string into the configuration.
     * 
     * @param key
     *            the key in the configuration
     * @param value
     *            the string to put into the configuration
     * @return this builder
     * @throws NullPointerException
     *             if any of key, or value is null
     */
    public ConfigurationBuilder putString(String key, String value) {
	return addTerminalNode(key,
		new ConfigurationNodeTerminal(Objects.requireNonNull(value,
			"value is null")));
    }

    public ConfigurationBuilder putStringList(String key, String... elements) {
	ArrayList<ConfigurationNodeTerminal> list = new ArrayList<>();
	for (String e : Objects.requireNonNull(elements, "elements is null")) {
	    // A null element aborts before addList, so nothing is stored.
	    Objects.requireNonNull(e);
	    list.add(new ConfigurationNodeTerminal(e));
	}
	return addList(key, list);
    }

    /**
     * Returns this builder as a JSON String.
     * 
     * @return the builder as a JSON string
     * @see #toString()
     */
    public String toJSON() {
	return n.toJSON();
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
	return n.toString();
    }
}
