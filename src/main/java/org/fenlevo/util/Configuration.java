package org.fenlevo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Immutable configuration store.
 */
public abstract class Configuration {

    /** A configuration reader, used when reading a child from the current configuration. */
    final static StringConverter<Configuration> CONFIGURATION_READER = new ConfReader();

    /** Default charset used when reading input data. */
    public final static Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /** Default empty configuration. */
    public final static Configuration EMPTY = new ConfigurationBuilder().build();

    /**
     * Checks that a particular key exists in the configuration
     * 
     * @return this
     * @throws ConfigurationException
     *             if the configuration does not have the specified key
     * @param key
     *            the key to test
     * @throws NullPointerException
     *             if the key is null
     */
    public final Configuration checkKeyExists(String key) {
	// containsKey throws NullPointerException for a null key, so the message below never shows
	// "null".
	if (!containsKey(key)) {
	    throw new ConfigurationException("The key " + key
		    + " does not exist");
	}
	// Returning this lets a caller chain several checks before reading any values.
	return this;
    }

    /**
     * Returns whether or not a particular key is an element in this configuration
     * 
     * @param key
     *            key to be tested
     * @return true if this configuration contains a mapping for the key
     * @throws NullPointerException
     *             if the key is null
     */
    public abstract boolean containsKey(String key);

    /**
     * Reads a big decimal with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getBigDecimal(String key,
	    Consumer<? super BigDecimal> consumer,
	    Validator<? super BigDecimal>... validators) {
	// The consumer variant runs only when the key has a value. A missing key is not an error here,
	// unlike the variant without a consumer.
	read(key, StringConverter.BIG_DECIMAL, consumer, validators);
    }

    /**
     * Reads a big decimal with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the big decimal value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final BigDecimal getBigDecimal(String key,
	    Validator<? super BigDecimal>... validators) {
	return read(key, StringConverter.BIG_DECIMAL, validators);
    }

    /**
     * Reads a big decimal with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the big decimal value stored for the specified key split by a comma
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<BigDecimal> getBigDecimalList(String key,
	    Validator<List<? super BigDecimal>>... validators) {
	// Collections.emptyList() is the default, so a missing key yields an empty immutable list
	// instead of an exception. Callers must copy it before adding elements. Validators receive the
	// whole list, not each element.
	return read(key, StringConverter.BIG_DECIMAL.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads a big decimal with the specified key.
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the big decimal value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final BigDecimal getBigDecimalOr(String key,
	    BigDecimal defaultValue, Validator<? super BigDecimal>... validators) {
	// The return type is boxed, so a null default is returned as is when the key is missing.
	return read(key, StringConverter.BIG_DECIMAL, defaultValue, validators);
    }

    /**
     * Reads a big integer with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getBigInteger(String key,
	    Consumer<? super BigInteger> consumer,
	    Validator<? super BigInteger>... validators) {
	read(key, StringConverter.BIG_INTEGER, consumer, validators);
    }

    /**
     * Reads a big integer with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the big integer value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final BigInteger getBigInteger(String key,
	    Validator<? super BigInteger>... validators) {
	return read(key, StringConverter.BIG_INTEGER, validators);
    }

    /**
     * Reads a big integer with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the big integer value stored for the specified key, split by a comma
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<BigInteger> getBigIntegerList(String key,
	    Validator<List<? super BigInteger>>... validators) {
	// A missing key yields the shared immutable empty list. Validators see the list as a whole.
	return read(key, StringConverter.BIG_INTEGER.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads a big integer with the specified key.
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value.
     * @return the big integer value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final BigInteger getBigIntegerOr(String key,
	    BigInteger defaultValue,
	    Validator<? super BigInteger>... validators) {
	return read(key, StringConverter.BIG_INTEGER, defaultValue, validators);
    }

    /**
     * Reads a boolean with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value.
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getBoolean(String key, Consumer<? super Boolean> consumer,
	    Validator<? super Boolean>... validators) {
	// Only invoked when the key is present; otherwise the consumer is never called.
	read(key, StringConverter.BOOLEAN, consumer, validators);
    }

    /**
     * Reads a boolean with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value.
     * @return the boolean value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final boolean getBoolean(String key,
	    Validator<? super Boolean>... validators) {
	// The boxed result of read is unboxed to boolean here, so a null from read would surface as a
	// NullPointerException in this method.
	return read(key, StringConverter.BOOLEAN, validators);
    }

    /**
     * Reads a boolean with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the boolean value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<Boolean> getBooleanList(String key,
	    Validator<List<? super Boolean>>... validators) {
	// A missing key yields an immutable empty list rather than failing.
	return read(key, StringConverter.BOOLEAN.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads a boolean with the specified key.
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the boolean value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final Boolean getBooleanOr(String key, Boolean defaultValue,
	    Validator<? super Boolean>... validators) {
	// Returns Boolean rather than boolean so that a null default can be passed through unchanged.
	return read(key, StringConverter.BOOLEAN, defaultValue, validators);
    }

    /**
     * Returns the sub configuration for the specified key, if there is no sub configuration associated with the key, an
     * exception will be thrown.
     * 
     * @param key
     *            the key to lookup the configuration for
     * @return the configuration associated with the key.
     * @throws NullPointerException
     *             if key is null
     */
    public final Configuration getChild(String key) {
	// Passes the shared CONFIGURATION_READER, whose convert always throws. A child configuration
	// therefore never comes from converting a plain string through that method.
	return read(key, CONFIGURATION_READER);
    }

    /**
     * Returns the sub configuration for the specified key, if there is a sub configuration associated with the key the
     * consume will be invoked.
     * 
     * @param key
     *            the key to lookup the configuration for
     * @param consumer
     *            the consumer to call if the configuration is found
     * @throws NullPointerException
     *             if key or consumer is null
     */
    public final void getChild(String key,
	    Consumer<? super Configuration> consumer) {
	// Uses the same CONFIGURATION_READER instance as the single-argument getChild; the consumer is
	// skipped when there is no child.
	read(key, CONFIGURATION_READER, consumer);
    }

    /**
     * Reads a list of child configurations. A missing key gives an empty immutable list. Unlike
     * the typed list readers, this one takes no validators.
     */
    public final List<Configuration> getChildList(String key) {
	// Builds a list converter on each call from CONFIGURATION_READER, whose own convert always
	// throws.
	return read(key, CONFIGURATION_READER.listConverter(","),
		Collections.emptyList());
    }

    /**
     * Reads a double with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getDouble(String key, Consumer<? super Double> consumer,
	    Validator<? super Double>... validators) {
	// Only invoked when the key holds a value; a missing key leaves the consumer uncalled.
	read(key, StringConverter.DOUBLE, consumer, validators);
    }

    /**
     * Reads a double with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the double value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final double getDouble(String key,
	    Validator<? super Double>... validators) {
	// Unboxed to double on return, so a null from read would throw NullPointerException here.
	return read(key, StringConverter.DOUBLE, validators);
    }

    /**
     * Reads a double with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the double value stored for the specified key, split by a comma
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<Double> getDoubleList(String key,
	    Validator<List<? super Double>>... validators) {
	// A missing key gives an immutable empty list; validators check the list as one value.
	return read(key, StringConverter.DOUBLE.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads a double with the specified key
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read.
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the double value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final Double getDoubleOr(String key, Double defaultValue,
	    Validator<? super Double>... validators) {
	// A boxed return type, so a null default survives when the key is absent.
	return read(key, StringConverter.DOUBLE, defaultValue, validators);
    }

    /**
     * Reads an enum value with the specified key from the configuration.
     * 
     * @see #read(String, StringConverter)
     * @see StringConverter#enumConverter(Class)
     * 
     * @param key
     *            the key for the value to read
     * @param type
     *            class of the enum
     * @return the enum value
     * @throws NullPointerException
     *             if key, or type is null
     */
    public final <T extends Enum<T>> T getEnum(String key, Class<T> type) {
	// A new enum converter is created on every call; nothing is cached per type.
	return read(key, StringConverter.enumConverter(type));
    }

    /**
     * Reads an enum value with the specified key from the configuration if it exists.
     * 
     * @see #read(String, StringConverter)
     * @see StringConverter#enumConverter(Class)
     * 
     * @param key
     *            the key for the value to read
     * @param type
     *            class of the enum
     * @throws NullPointerException
     *             if key, or type is null
     */
    public final <T extends Enum<T>> void getEnum(String key, Class<T> type,
	    Consumer<? super T> consumer) {
	// The consumer sees a value only when the key exists and converts to a constant of type.
	read(key, StringConverter.enumConverter(type), consumer);
    }

    /**
     * Reads an enum value with the specified key from the configuration or a default value if the key does not exist.
     * 
     * @see #read(String, StringConverter, Object)
     * @see StringConverter#enumConverter(Class)
     * 
     * @param key
     *            the key for the value to read
     * @param type
     *            class of the enum
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @return the enum value
     * @throws NullPointerException
     *             if key, type, or defaultValue is null
     */
    public final <T extends Enum<T>> T getEnum(String key, Class<T> type,
	    T defaultValue) {
	// The default is returned without conversion when the key is absent.
	return read(key, StringConverter.enumConverter(type), defaultValue);
    }

    /**
     * Reads a float with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getFloat(String key, Consumer<? super Float> consumer,
	    Validator<? super Float>... validators) {
	// The consumer is called only if a value is stored under the key.
	read(key, StringConverter.FLOAT, consumer, validators);
    }

    /**
     * Reads a single float with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the float value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final float getFloat(String key, Validator<? super Float>... validators) {
	// Unboxed to float on return, so a null from read would throw NullPointerException here.
	return read(key, StringConverter.FLOAT, validators);
    }

    /**
     * Reads a float with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the float value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<Float> getFloatList(String key,
	    Validator<List<? super Float>>... validators) {
	// A missing key yields an immutable empty list rather than an exception.
	return read(key, StringConverter.FLOAT.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads a float with the specified key
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the float value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final Float getFloatOr(String key, Float defaultValue,
	    Validator<? super Float>... validators) {
	// A null default is allowed through because the return type is Float.
	return read(key, StringConverter.FLOAT, defaultValue, validators);
    }

    /**
     * Reads an int with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getInt(String key, Consumer<? super Integer> consumer,
	    Validator<? super Integer>... validators) {
	// The consumer is called only if a value is stored under the key.
	read(key, StringConverter.INT, consumer, validators);
    }

    /**
     * Reads an integer with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the integer value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final int getInt(String key, Validator<? super Integer>... validators) {
	// Unboxed to int on return, so a null from read would throw NullPointerException here.
	return read(key, StringConverter.INT, validators);
    }

    /**
     * Reads an integer with the specified key, split by a comma.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the integer value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<Integer> getIntList(String key,
	    Validator<List<? super Integer>>... validators) {
	// A missing key gives the shared immutable empty list. Validators get the full list.
	return read(key, StringConverter.INT.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Reads an integer with the specified key
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the integer value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final Integer getIntOr(String key, Integer defaultValue,
	    Validator<? super Integer>... validators) {
	// A null default can be returned because the result stays boxed.
	return read(key, StringConverter.INT, defaultValue, validators);
    }

    /**
     * Reads a long with the specified key.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getLong(String key, Consumer<? super Long> consumer,
	    Validator<? super Long>... validators) {
	// The consumer is called only if a value is stored under the key.
	read(key, StringConverter.LONG, consumer, validators);
    }

    /**
     * Reads a long with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the long value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final long getLong(String key, Validator<? super Long>... validators) {
	// Unboxed to long on return, so a null from read would throw NullPointerException here.
	return read(key, StringConverter.LONG, validators);
    }

    /**
     * Reads a long with the specified key
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the long value stored for the specified key, split by a comma
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<Long> getLongList(String key,
	    Validator<List<? super Long>>... validators) {
	// A missing key yields an immutable empty list. Validators see the list, not single elements.
	return read(key, StringConverter.LONG.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Returns a long with the specified key
     * 
     * @see #read(String, StringConverter, Object, Validator...)
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the long value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final Long getLongOr(String key, Long defaultValue,
	    Validator<? super Long>... validators) {
	// A boxed Long, so a null default is passed back unchanged when the key is missing.
	return read(key, StringConverter.LONG, defaultValue, validators);
    }

    /**
     * Reads a string with the specified key.
     * 
     * @param key
     *            the key for the value to read
     * @param consumer
     *            a consumer that will be called if a value exists
     * @param validators
     *            validators to validate the value
     * @throws NullPointerException
     *             if either the key or consumer is null
     */
    @SafeVarargs
    public final void getString(String key, Consumer<? super String> consumer,
	    Validator<? super String>... validators) {
	// Strings go through StringConverter.STRING like every other type, so validators apply
	// identically.
	read(key, StringConverter.STRING, consumer, validators);
    }

    /**
     * Reads a string with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the string value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final String getString(String key, Validator<? super String>... validators) {
	// No unboxing happens here, so whatever read returns reaches the caller as is.
	return read(key, StringConverter.STRING, validators);
    }

    /**
     * Reads a string with the specified key.
     * 
     * @see #read(String, StringConverter, Validator...)
     * @param key
     *            the key for the value to read
     * @param validators
     *            validators to validate the value
     * @return the string values stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final List<String> getStringList(String key,
	    Validator<List<? super String>>... validators) {
	// A missing key returns an immutable empty list.
	return read(key, StringConverter.STRING.listConverter(","),
		Collections.emptyList(), validators);
    }

    /**
     * Returns a string with the specified key from the configuration or a default value if the key does not exist.
     * 
     * @see #read(String, StringConverter, Object)
     * 
     * @param key
     *            the key for the value to read
     * @param defaultValue
     *            a default value that will be used if the configuration does not contain the key
     * @param validators
     *            validators to validate the value
     * @return the string value stored for the specified key
     * @throws NullPointerException
     *             if key is null
     */
    @SafeVarargs
    public final String getStringOr(String key, String defaultValue,
	    Validator<? super String>... validators) {
	// The default is returned when the key is missing, and may be null.
	return read(key, StringConverter.STRING, defaultValue, validators);
    }

    /**
     * Returns the keys of all individual properties
     * 
     * @return All individual properties as an immutable sorted set
     */
    public abstract Set<String> keySet();

    /**
     * If a value of the specified type T exists, then the Consumer&lt;?&gt; consumer is called with the value of T
     * associated with the key, otherwise nothing is called. If the type of T does not match the type specified when
     * writing the configuration, an exception will be thrown.
     * <p>
     * If more than one Validator is specified, and the first one throws an exception, no further validating will be
     * done.
     * 
     * @param <T>
     *            type of the value associated with the key
     * @param key
     *            the key to find the value for
     * @param converter
     *            the string converter to handle the conversion
     * @param consumer
     *            the consumer to invoke if a value exists
     * @param validators
     *            zero or more validators to validate the value
     * @throws NullPointerException
     *             if any of key, converter, consumer is null, or any of the validators are null, if any element in
     *             validators is null
     */
    public abstract <T> void read(String key, StringConverter<T> converter,
	    Consumer<? super T> consumer, Validator<? super T>... validators);

    /**
     * If a value of the specified type T exists, then the Consumer&lt;?&gt; consumer is called with the value of T
     * associated with the key, otherwise nothing is called. If the type of T does not match the type specified when
     * writing the configuration, an exception will be thrown.
     * <p>
     * If more than one Validator is specified, and the first one throws an exception, no further validating will be
     * done.
     * 
     * @see #read(String, StringConverter, Consumer, Validator...)
     * 
     * @param <T>
     *            type of the value associated with the key
     * @param key
     *            the key to find the value for
     * @param converter
     *            the string converter to handle the conversion
     * @param consumer
     *            the consumer to invoke if a value exists
     * @param validators
     *            zero or more validators to validate the value
     * @throws NullPointerException
     *             if any of key, converter, consumer is null, or any of the validators are null, if any element in
     *             validators is null
     */
    @SafeVarargs
    public final <T> void get(String key, StringConverter<T> converter,
	    Consumer<? super T> consumer, Validator<? super T>... validators) {
	// A final public alias for the abstract consumer-taking read, so subclasses cannot give get a
	// different meaning.
	read(key, converter, consumer, validators);
    }

    /**
     * Returns the value of type T associated with the key, otherwise returns defaultValue. If the type of T does not
     * match the type specified when writing the configuration, an exception will be thrown.
     * <p>
     * If more than one Validator is specified, and the first one throws an exception, no further validating will be
     * done.
     * 
     * @param <T>
     *            type of the value associated with the key
     * @param key
     *            the key to find the value for
     * @param converter
     *            the string converter to handle the conversion
     * @param defaultValue
     *            the default value that will be returned if no value with the key is found
     * @param validators
     *            zero or more validators to validate the value
     * @return the value associated with the key of type T
     * @throws NullPointerException
     *             if any of key, converter, consumer is null, or any of the validators are null, if any element in
     *             validators is null
     */
    public abstract <T> T read(String key, StringConverter<T> converter,
	    T defaultValue, Validator<? super T>... validators);

    /**
     * Returns the value of type T associated with the key. If the type of T does not match the type specified when
     * writing the configuration, an exception will be thrown.
     * <p>
     * If more than one Validator is specified, and the first one throws an exception, no further validating will be
     * done.
     * 
     * @param <T>
     *            type of the value associated with the key
     * @param key
     *            the key to find the value for
     * @param converter
     *            the string converter to handle the conversion
     * @param validators
     *            zero or more validators to validate the value
     * @return the value associated with the key of type T
     * @throws NullPointerException
     *             if any of key, converter, consumer is null, or any of the validators are null, if any element in
     *             validators is null
     */
    public abstract <T> T read(String key, StringConverter<T> converter,
	    Validator<? super T>... validators);

    /**
     * ConfigurationBuilder.putChild(String, Configuration) relies on this to turn a configuration
     * back into a builder.
     */
    public abstract ConfigurationBuilder toBuilder();

    /**
     * ConfigurationBuilder.build re-parses builder JSON through fromString, so JSON output must
     * stay readable by the YAML reader in ConfigurationDocument.
     */
    public abstract String toJSON();

    /** {@inheritDoc} */
    @Override
    public final String toString() {
	// Final, so a configuration's string form is always its JSON form.
	return toJSON();
    }

    /**
     * Core classpath lookup. A null loader means the system class loader. Exactly one matching
     * resource is accepted.
     */
    static Configuration fromClasspath(ClassLoader loader, String name,
	    Charset charset) {
	// The name and charset are checked up front, before any class loader is queried.
	Objects.requireNonNull(name, "name is null");
	Objects.requireNonNull(charset, "charset is null");

	List<URL> l;
	try {
	    // A null loader switches to ClassLoader.getSystemResources. The public overloads that take
	    // a loader reject null before reaching this point.
	    l = Collections.list(loader == null ? ClassLoader
		    .getSystemResources(name) : loader.getResources(name));
	} catch (IOException e) {
	    // The IOException is kept as the cause, and the message carries the resource name.
	    throw new ConfigurationException(
		    "Error while locating configuration file on the classpath, name ="
			    + name, e);
	}
	// No match is an error rather than a silent empty configuration.
	if (l.isEmpty()) {
	    throw new ConfigurationException(
		    "Could not locate a configuration file on the classpath named '"
			    + name + "'");
	} else if (l.size() > 1) {
	    // Several matches, for example the same name in two jars, are refused instead of picking
	    // one arbitrarily. All URLs are listed in the message.
	    throw new ConfigurationException(
		    "Found multiple configuration files named '" + name
			    + "' on the classpath, paths = " + l);
	}
	// The single URL is read through fromURL, so its "file:" prefix is stripped from the document
	// name.
	return fromURL(l.iterator().next(), charset);
    }

    /**
     * Returns a configuration from a file on the classpath
     * 
     * @param resourceName
     *            the name of the resource
     * @return a configuration
     */
    public static Configuration fromClasspath(String resourceName) {
	// Goes through the charset overload, which passes a null loader, so the system class loader is
	// used.
	return fromClasspath(resourceName, DEFAULT_CHARSET);
    }

    /**
     * Returns a configuration from a file on the classpath
     * 
     * @param resourceName
     *            the name of the resource
     * @param charset
     *            the charset to use when reading the file from disk
     * @return a configuration
     */
    public static Configuration fromClasspath(String resourceName,
	    Charset charset) {
	// The null loader here is what selects ClassLoader.getSystemResources in the core method.
	return fromClasspath(null, resourceName, charset);
    }

    /**
     * Returns a configuration from a file on the classpath
     * 
     * @param resourceName
     *            the name of the resource
     * @param classLoader
     *            the class loader to use
     * @return a configuration
     */
    public static Configuration fromClasspath(String resourceName,
	    ClassLoader classLoader) {
	// Delegates to the public (String, ClassLoader, Charset) overload, which checks the loader a
	// second time.
	return fromClasspath(resourceName,
		Objects.requireNonNull(classLoader, "classLoader is null"),
		DEFAULT_CHARSET);
    }

    /**
     * Returns a configuration from a file on the classpath
     * 
     * @param resourceName
     *            the name of the resource
     * @param charset
     *            the charset to use when reading the file from disk
     * @param classLoader
     *            the class loader to use
     * @return a configuration
     */
    public static Configuration fromClasspath(String resourceName,
	    ClassLoader classLoader, Charset charset) {
	// The loader is null-checked here, so only the overloads without a loader can reach the
	// system-loader branch.
	return fromClasspath(Objects.requireNonNull(classLoader, "classLoader is null"),
		resourceName, charset);
    }

    /**
     * Reads a configuration from the specified path, using UTF-8 as the default charset.
     * 
     * @param path
     *            the path to the file
     * @return a configuration
     */
    public static Configuration fromFile(Path path) {
	// Uses DEFAULT_CHARSET, which is UTF-8.
	return fromFile(path, DEFAULT_CHARSET);
    }

    /**
     * Reads a configuration from the specified file path.
     * <p>
     * This is just a handy short cut method that passed the InputStream returned by
     * {@link Files#newInputStream(Path, java.nio.file.OpenOption...)}
     * 
     * @param path
     *            the path to the file
     * @param charset
     *            the charset to use when reading the file
     * @return a configuration
     */
    public static Configuration fromFile(Path path, Charset charset) {
	// Both arguments are checked before the file is opened, so a null charset never leaves an open
	// stream behind.
	Objects.requireNonNull(path, "path is null");
	Objects.requireNonNull(charset, "charset is null");
	InputStream is;
	try {
	    is = Files.newInputStream(path, StandardOpenOption.READ);
	} catch (IOException e) {
	    // Open failures, such as a missing file, become ConfigurationException with the path in
	    // the message and the cause preserved.
	    throw new ConfigurationException("Could not open file, path ="
		    + path, e);
	}
	// path.toString() names the document in error messages. Plain paths have no "file:" prefix to
	// strip. The stream is closed after parsing, whether it succeeds or fails.
	try (is) {
	    return ConfigurationDocument.from(path.toString(), new BufferedReader(
		    new InputStreamReader(is, charset)));
	} catch (IOException e) {
	    throw new ConfigurationException("Could not close file, path =" + path, e);
	}
    }

    /**
     * Reads a configuration from the specified path, using UTF-8 as the default charset.
     * 
     * @param path
     *            the path to the file
     * @return a configuration
     */
    public static Configuration fromFile(String path) {
	// Paths.get throws InvalidPathException for a string that is not a valid path on this
	// platform.
	return fromFile(Paths.get(Objects.requireNonNull(path, "path is null")));
    }

    /**
     * Reads a configuration from a file, using the supplied Charset when reading bytes from disk.
     * 
     * @param path
     *            the path to the file
     * @param charset
     *            the charset to use when reading the file
     * @return a configuration
     */
    public static Configuration fromFile(String path, Charset charset) {
	// The path string is null-checked here; the charset is checked in fromFile(Path, Charset).
	return fromFile(Paths.get(Objects.requireNonNull(path, "path is null")),
		charset);
    }

    /**
     * Reads a configuration from the specified InputStream
     * <p>
     * This is just a handy short cut method that pass an InputStreamReader with the charset UTF-8
     * 
     * @param stream
     *            the InputStream to read data from
     * @return a configuration
     */
    public static Configuration fromInputStream(InputStream stream) {
	// Uses DEFAULT_CHARSET, which is UTF-8.
	return fromInputStream(stream, DEFAULT_CHARSET);
    }

    /**
     * Reads a configuration from the specified InputStream
     * <p>
     * This is just a handy short cut method that pass an InputStreamReader
     * 
     * @param stream
     *            the InputStream to read data from
     * @param charset
     *            the charset to use when reading the file
     * @return a configuration
     */
    public static Configuration fromInputStream(InputStream stream,
	    Charset charset) {
	// Both checks run before the stream is wrapped, so a null charset fails with a clear message.
	Objects.requireNonNull(stream, "stream is null");
	Objects.requireNonNull(charset, "charset is null");
	// The document is named "inputStream" because a bare stream carries no location.
	return ConfigurationDocument.from("inputStream", new BufferedReader(
		new InputStreamReader(stream, charset)));
    }

    /**
     * Reads a configuration from a Reader. The responsibility of closing the reader is the responsibility of the
     * caller.
     * <p>
     * The reader will be wrapped in a BufferedReader
     * 
     * @param reader
     *            the Reader to read data from
     * @return a configuration
     */
    public static Configuration fromReader(Reader reader) {
	// Named "reader" for messages; the BufferedReader wraps the caller's reader without taking
	// over the duty to close it.
	return ConfigurationDocument.from("reader", new BufferedReader(
		Objects.requireNonNull(reader, "reader is null")));
    }

    /**
     * Reads a configuration from the specified string.
     * 
     * @param string
     *            the string the read configuration from
     * @return a configuration
     */
    public static Configuration fromString(String string) {
	// A StringReader is already in memory, so no BufferedReader is added.
	// ConfigurationBuilder.build also parses through here.
	return ConfigurationDocument.from("string", new StringReader(
		Objects.requireNonNull(string, "string is null")));
    }

    /**
     * Reads a configuration from the specified URL, using UTF-8 as the default charset.
     * 
     * @param url
     *            the URL to read from
     * @return a configuration
     */
    public static Configuration fromURL(URL url) {
	// Uses DEFAULT_CHARSET, which is UTF-8.
	return fromURL(url, DEFAULT_CHARSET);
    }

    /**
     * Creates a new configuration for the specified URL and Charset.
     * <p>
     * This is just a handy short cut method that passed the InputStream returned by openStream of the specified URL
     * 
     * @param url
     *            the URL to read from
     * @param charset
     *            the charset to use when reading data
     * @return a configuration
     */
    public static Configuration fromURL(URL url, Charset charset) {
	// Arguments are checked before url.openStream() so nothing is opened on bad input.
	Objects.requireNonNull(url, "url is null");
	Objects.requireNonNull(charset, "charset is null");
	InputStream is;
	try {
	    is = url.openStream();
	} catch (IOException e) {
	    // Connection or lookup failures become ConfigurationException, keeping the IOException as
	    // cause.
	    throw new ConfigurationException("Could not open URL, url =" + url,
		    e);
	}
	// The URL text names the document. ConfigurationDocument.from strips a leading "file:", so
	// "file:/etc/app.yml" is reported as "/etc/app.yml". The stream is closed after parsing.
	try (is) {
	    return ConfigurationDocument.from(url.toString(), new BufferedReader(
		    new InputStreamReader(is, charset)));
	} catch (IOException e) {
	    throw new ConfigurationException("Could not close URL, url =" + url, e);
	}
    }

    /**
     * A marker converter for child configurations. Its convert always throws
     * UnsupportedOperationException, so any path that converts a string with it fails.
     */
    static class ConfReader extends StringConverter<Configuration> {
	/** {@inheritDoc} */
	@Override
	public Configuration convert(String t, StringConverterContext context) {
	    throw new UnsupportedOperationException(
		    "This method should be called directly");
	}
    }
}
