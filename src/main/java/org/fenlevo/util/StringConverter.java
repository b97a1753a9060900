package org.fenlevo.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.fenlevo.internal.util.ValidOptions;
import org.fenlevo.internal.util.stringconverter.PostfixConverter;
import org.fenlevo.internal.util.stringconverter.PrefixConverter;

/**
 * A StringConverter is responsible for converting a string value to another type.
 * 
 * @param <T>
 *            the result type
 */
public abstract class StringConverter<T> {

    /**
     * Keyed by both primitive and boxed classes, so int.class and Integer.class give the same
     * converter. It is filled once by the static block and is read-only afterwards.
     */
    private static final Map<Class<?>, StringConverter<?>> _DEFAULTS;

    /** A string converter that converts strings that are base64 encoded to byte arrays */
    public static final StringConverter<byte[]> BASE64 = new ToByteArrayFromBase64();

    /** A string converter that converts strings to BigDecimals. */
    public static final StringConverter<BigDecimal> BIG_DECIMAL = new ToBigDecimal();

    /** A string converter that converts strings to BigIntegers. The string must be without fraction. */
    public static final StringConverter<BigInteger> BIG_INTEGER = new ToBigInteger();

    /** A string converter that converts strings to Boolean. */
    public static final StringConverter<Boolean> BOOLEAN = new ToBoolean();

    /** A string converter that converts strings to Double. */
    public static final StringConverter<Double> DOUBLE = new ToDouble();

    /** A string converter that converts strings to Float. */
    public static final StringConverter<Float> FLOAT = new ToFloat();

    /** A string converter that converts strings to Integer. */
    public static final StringConverter<Integer> INT = new ToInteger();

    /** A string converter that converts strings to Long. */
    public static final StringConverter<Long> LONG = new ToLong();

    /** A string converter that converts strings to Path. */
    public static final StringConverter<Path> PATH = new ToPath();

    /** A string converter that converts the incoming string to itself. */
    public static final StringConverter<String> STRING = new ToString();

    /** A string converter that converts strings with valid UUID format to UUID. */
    public static final StringConverter<UUID> UUID = new ToUUID();

    /** Initialize the builtin converters */
    static {
        // Static initializers run in textual order, so this block must stay below the constant
        // fields; placed above them, it would store null for every converter.
        HashMap<Class<?>, StringConverter<?>> m = new HashMap<>();
        m.put(byte[].class, BASE64);
        m.put(BigDecimal.class, BIG_DECIMAL);
        m.put(BigInteger.class, BIG_INTEGER);
        m.put(Boolean.class, BOOLEAN);
        m.put(boolean.class, BOOLEAN);
        m.put(Double.class, DOUBLE);
        m.put(double.class, DOUBLE);
        m.put(Float.class, FLOAT);
        m.put(float.class, FLOAT);
        m.put(Integer.class, INT);
        m.put(int.class, INT);
        m.put(Long.class, LONG);
        m.put(long.class, LONG);
        m.put(Path.class, PATH);
        m.put(String.class, STRING);
        // The first UUID is the class literal of java.util.UUID and the second is the converter
        // constant declared above.
        m.put(UUID.class, UUID);
        _DEFAULTS = Collections.unmodifiableMap(m);
    }

    /**
     * Returns a new StringConverter that applies the specified function to the result of this converter.
     * 
     * @param bf
     *            the function to apply
     * @return the new converter
     */
    <S> StringConverter<S> andThenConvert(BiFunction<T, StringConverterContext, S> bf) {
        // A null function is rejected when the converter is built, not on its first conversion.
        Objects.requireNonNull(bf, "converter is null");
        return new StringConverter<S>() {
            @Override
            public S convert(String value, StringConverterContext context) {
                // Both steps get the same context, so a failure in either carries the same prefix.
                // Built-in converters return null after calling fail, so a context whose fail
                // returns would hand null to bf.
                T t = StringConverter.this.convert(value, context);
                return bf.apply(t, context);
            }
        };
    }

    /**
     * Implementations report bad input through context.fail. All built-ins here return null after
     * fail, so they rely on fail throwing. Most built-ins call methods on value, so a null value
     * throws NullPointerException.
     */
    public abstract T convert(String value, StringConverterContext context);

    /**
     * Returns a StringConverter that creates a list of this converters output type, by splitting the incomming string
     * by the specified delimiter.
     * 
     * <pre>
     * {@link #STRING}.listConverter(",").convert("foo,bar,baz", context); // a list of "foo", "bar", "baz"
     * </pre>
     * 
     * @param delimiter
     *            the delimiter used to separate entries in the list
     * @return a converter that converts a string into a list
     * @see #setConverter(String)
     */
    public final StringConverter<List<T>> listConverter(String delimiter) {
        // Each element is trimmed and then converted by this converter. For example, "a, ,b" gives
        // "a", "" and "b". The list always has at least one element, because "" yields [""].
        return new OfLists<>(this, delimiter);
    }

    /**
     * Read system property entry. And ensure that the fulfills the eventually specified validators.
     * <p>
     * If the system property was not specified no validation will be performed, and the method will return immediately.
     * 
     * @param key
     *            the key of the system property to resolve
     * @param consumer
     *            to apply on the value
     * @param validators
     *            optional valdiators
     */
    @SafeVarargs
    public final void readSystemProperty(String key, Consumer<T> consumer, Validator<T>... validators) {
        // The property is read before the consumer is checked, so a null consumer throws even when
        // the property is absent.
        String value = System.getProperty(key);
        Objects.requireNonNull(consumer, " consumer is null");
        // When the property is absent, the consumer is not called and no validator runs.
        if (value != null) {
            consumer.accept(readSystemProperty(key, value, validators));
        }
    }

    /** Converts and validates an incoming value. */
    @SafeVarargs
    private final T readSystemProperty(String key, String value, Validator<T>... validators) {
        // Failures become ConfigurationException carrying the key and the raw value. For example,
        // -Dport=abc read with INT gives "The system property 'port=abc' is not a valid int".
        T result = convert(value, new StringConverterContext() {
            @Override
            public void fail(String message) {
                throw new ConfigurationException("The system property '" + key + "=" + value + "' " + message);
            }
        });
        // The context's fail throws, so the first failing validator stops the loop and later
        // validators are not consulted.
        if (validators.length > 0) {
            ValidatorContext vc = new ValidatorContext() {
                @Override
                public void fail(String message) {
                    throw new ConfigurationException("The system property '" + key + "=" + value + "' " + message);
                }
            };
            for (Validator<T> v : validators) {
                v.validate(result, vc);
            }
        }
        return result;
    }

    /**
     * Read a system property entry. And ensure that the found entry fulfills the eventually specified validators.
     * 
     * @param key
     *            the key of the system property to resolve
     * @param validators
     *            optional valdiators
     * @return the value of the system property
     */
    @SafeVarargs
    public final T readSystemProperty(String key, Validator<T>... validators) {
        String value = System.getProperty(key);

        // Unlike the consumer overload, an absent property is an error here.
        if (value == null) {
            throw new ConfigurationException("No system property named '" + key + "'");
        }
        return readSystemProperty(key, value, validators);
    }

    /**
     * The default is returned as given, without running validators. A value that is present but
     * invalid throws rather than falling back to the default.
     */
    @SafeVarargs
    public final T readSystemPropertyOr(String key, T defaultValue, Validator<T>... validators) {
        String val = System.getProperty(key);
        if (val == null) {
            return defaultValue;
        }
        return readSystemProperty(key, val, validators);
    }

    /**
     * Returns a StringConverter that creates a set of this converters output type, by splitting the incomming string
     * by the specified delimiter.
     * 
     * <pre>
     * {@link #STRING}.setConverter(",");
     * </pre>
     * 
     * @param delimiter
     *            the delimiter used to separate entries in the set
     * @return a converter that converts a string into a set
     */
    public final StringConverter<Set<T>> setConverter(String delimiter) {
        // Uses the same splitting and trimming as listConverter. Equal elements collapse into one,
        // and input order is not kept.
        return new OfSets<>(this, delimiter);
    }

    public final StringConverter<T> withPostfix(String postfix) {
        return new PostfixConverter<>(this, postfix);
    }

    public final StringConverter<T> withPrefix(String prefix) {
        return new PrefixConverter<>(this, prefix);
    }

    /** @return a converter that converts a string into a class. */
    public static StringConverter<Class<?>> classConverter() {
        // A raw cast is needed because ToClass<Object> is not a StringConverter<Class<?>>. With no
        // superType, any class that can be found is accepted.
        return (StringConverter) new ToClass<>(null, null);
    }

    /** @return a converter that converts a string into a class. */
    public static <T> StringConverter<Class<T>> classConverter(Class<T> superType) {
        return new ToClass<>(null, superType);
    }

    /** @return a converter that converts a string into a class. */
    public static StringConverter<Class<?>> classConverter(ClassLoader classLoader) {
        return (StringConverter) new ToClass<>(classLoader, null);
    }

    /** @return a converter that converts a string into a class. */
    public static <T> StringConverter<Class<T>> classConverter(ClassLoader classLoader, Class<T> superType) {
        return new ToClass<>(classLoader, superType);
    }

    /**
     * Returns a converter that converts a string into an element in the specified enum.
     * 
     * {@snippet id=main: import java.util.concurrent.TimeUnit; StringConverter.enumConverter(TimeUnit.class).convert("DAYS",
     * null); // TimeUnit.DAYS}
     * 
     * @param <T>
     *            the type of the enum
     * @param type
     *            the type of the enum
     * @return the new converter
     */
    public static <T extends Enum<T>> StringConverter<T> enumConverter(Class<T> type) {
        return new ToEnum<>(type);
    }

    /**
     * Enums get a new ToEnum on every call. Any other type not in the defaults map yields null
     * rather than a failure, and a null type throws NullPointerException.
     */
    public static <T> StringConverter<T> getConverterFor(Class<T> type) {
        if (type.isEnum()) {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            StringConverter<T> sc = (StringConverter) StringConverter.enumConverter((Class) type);
            return sc;
        }
        // The cast holds because each key maps to a converter producing that type, or its boxed
        // form for primitives.
        return (StringConverter<T>) _DEFAULTS.get(type);
    }

    static class OfLists<T> extends StringConverter<List<T>> {
    
        private final StringConverter<T> converter;
    
        private final String delimiter;
    
        private final boolean trim = true;
    
        OfLists(StringConverter<T> converter, String delimiter) {
            this.converter = Objects.requireNonNull(converter, "converter is null");
            this.delimiter = Objects.requireNonNull(delimiter, "delimiter is null");
        }
    
        /** {@inheritDoc} */
        @Override
        public List<T> convert(String value, StringConverterContext context) {
            ArrayList<T> result = new ArrayList<>();
    
            int prev = 0;
    
            for (;;) {
                // prev moves past the whole delimiter, so multi-character delimiters work. With
                // delimiter ", " the string "a, b" gives "a" and "b". A trailing delimiter yields
                // a final empty element, which the element converter must accept.
                int next = value.indexOf(delimiter, prev);
                String elem;
                if (next >= 0) {
                    elem = value.substring(prev, next);
                } else {
                    elem = value.substring(prev);
                }
                // Trimming lets "1, 2" parse with INT. Whitespace inside an element is kept.
                elem = elem.trim();

                // elem is reassigned above, so an effectively final copy is needed for the
                // anonymous class.
                String fin = elem;
                StringConverterContext nested = new StringConverterContext() {
                    @Override
                    public void fail(String message) {
                        // Wraps the element's message. For example, "x,2" with INT reports
                        // "contains an element 'x' that is not a valid int".
                        context.fail("contains an element '" + fin + "' that " + message);
                    }
                };
    
                T e = converter.convert(elem, nested);
                result.add(e);
                if (next < 0) {
                    break;
                }
                prev = next + delimiter.length();
            }
    
            return result;
        }
    
        /** @return the element converter */
        StringConverter<T> getElementConverter() {
            return converter;
        }
    }

    static class OfSets<T> extends StringConverter<Set<T>> implements Serializable {
        private static final long serialVersionUID = -389604505949927530L;

        private final OfLists<T> listConverter;

        OfSets(StringConverter<T> converter, String delimiter) {
            this.listConverter = new OfLists<>(converter, delimiter);
        }

        /** {@inheritDoc} */
        @Override
        public Set<T> convert(String value, StringConverterContext context) {
            List<T> list = listConverter.convert(value, context);
            // The list always holds at least one element, because an empty input gives [""].
            return list.isEmpty() ? Collections.emptySet() : new HashSet<>(list);
        }
    }

    static class ToBigDecimal extends StringConverter<BigDecimal> implements Serializable {
        private static final long serialVersionUID = -2336214613754659660L;

        /** {@inheritDoc} */
        @Override
        public BigDecimal convert(String value, StringConverterContext context) {
            return asBigDecimal(value, "BigDecimal", context);
        }

        /**
         * Deserialization yields the shared constant, so identity comparisons with BIG_DECIMAL
         * still hold.
         */
        private Object readResolve() {
            return BIG_DECIMAL;
        }

        /** Parses the value as a BigDecimal, reporting failures to the context using the specified type name. */
        static BigDecimal asBigDecimal(String value, String type, StringConverterContext context) {
            BigDecimal result = null;
            // The empty string gets its own message. This relies on fail throwing; otherwise
            // execution continues into the constructor, which also rejects "".
            if (value.length() == 0) {
                context.fail("is not a valid " + type, "cannot be the empty string \"\"");
            }
            try {
                // Plain BigDecimal syntax: "+1", "1E3" and "0.5" are accepted. Nothing is trimmed,
                // so " 1" fails.
                result = new BigDecimal(value);
            } catch (NumberFormatException e) {
                context.fail("is not a valid " + type);
            }
            return result;
        }
    }

    static class ToBigInteger extends StringConverter<BigInteger> implements Serializable {
        private static final long serialVersionUID = -2336214613754659660L;

        /** {@inheritDoc} */
        @Override
        public BigInteger convert(String value, StringConverterContext context) {
            return asBigInteger(value, "BigInteger", context);
        }

        private Object readResolve() {
            return BIG_INTEGER;
        }

        /** Parses the value as a BigInteger, failing if it has a fraction part. */
        static BigInteger asBigInteger(String value, String type, StringConverterContext context) {
            // Going via BigDecimal accepts "1E3" as 1000 and "2.0" as 2, because a zero fraction
            // is exact. "2.5" fails.
            BigDecimal d = ToBigDecimal.asBigDecimal(value, type, context);
            BigInteger result = null;
            try {
                result = d.toBigIntegerExact();
            } catch (ArithmeticException e) {
                context.fail("is not a valid " + type + ", because it has a fraction part");
            }
            return result;
        }
    }

    static class ToBoolean extends StringConverter<Boolean> implements Serializable {
        private static final long serialVersionUID = 5078013641609839307L;

        /** {@inheritDoc} */
        @Override
        public Boolean convert(String value, StringConverterContext context) {
            Boolean result = null;
            // Matching ignores case, so "TRUE" and "False" pass. "yes", "1" and " true" fail.
            if (value.equalsIgnoreCase("true")) {
                result = Boolean.TRUE;
            } else if (value.equalsIgnoreCase("false")) {
                result = Boolean.FALSE;
            } else {
                context.fail("is not a valid boolean", " must be 'true' or 'false'");
            }
            return result;
        }

        private Object readResolve() {
            return BOOLEAN;
        }
    }

    static class ToByteArrayFromBase64 extends StringConverter<byte[]> implements Serializable {
        private static final long serialVersionUID = 7232700630850814084L;

        /** {@inheritDoc} */
        @Override
        public byte[] convert(String value, StringConverterContext context) {
            byte[] result = null;
            try {
                // Uses the URL-safe alphabet with '-' and '_', so input containing '+' or '/' is
                // rejected. Trailing '=' padding is optional.
                result = Base64.getUrlDecoder().decode(value);
            } catch (RuntimeException e) {
                context.fail("is not a valid Base64 encoding (" + e.getMessage() + ")");
            }
            return result;
        }

        private Object readResolve() {
            return BASE64;
        }
    }

    static class ToClass<T> extends StringConverter<Class<T>> implements Serializable {
        private static final long serialVersionUID = -5338408704157211069L;

        private final ClassLoader classLoader;

        /** If specified the element class must be an instance of this class or a subclass of it. */
        private final Class<T> superType;

        ToClass(ClassLoader classLoader, Class<T> superType) {
            this.classLoader = classLoader;
            this.superType = superType;
        }

        /** {@inheritDoc} */
        @Override
        public Class<T> convert(String value, StringConverterContext context) {
            Class<?> result = null;
            try {
                // Class.forName resolves with the loader of this class and initializes the class
                // it finds; loadClass does not initialize it.
                result = classLoader == null ? Class.forName(value) : classLoader.loadClass(value);
            } catch (ClassNotFoundException e) {
                context.fail("is not a class that could be found on the classpath");
            }

            // result is null only if lookup failed and fail returned. isAssignableFrom accepts
            // superType itself and implementors of an interface superType.
            if (superType != null && result != null && !superType.isAssignableFrom(result)) {
                // Cleared so that a context whose fail returns never gets a class outside
                // superType.
                result = null;
                context.fail("is not a class that is a subtype of " + superType);
            }
            return (Class<T>) result;
        }
    }

    static class ToDouble extends StringConverter<Double> implements Serializable {
        /**
         * The bounds are ±Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
         * double. Values above the bound fail instead of becoming Infinity. Tiny values such as
         * "1E-400" pass and become 0.0. "NaN" and "Infinity" fail in BigDecimal parsing.
         */
        private static final BigDecimal MAX = BigDecimal.valueOf(Double.MAX_VALUE);
        private static final BigDecimal MIN = BigDecimal.valueOf(-Double.MAX_VALUE);
        private static final long serialVersionUID = -5338408704157211069L;

        /** {@inheritDoc} */
        @Override
        public Double convert(String value, StringConverterContext context) {
            BigDecimal i = ToBigDecimal.asBigDecimal(value, "double", context);
            Double result = null;
            if (MIN.compareTo(i) > 0) {
                context.fail("is not a valid double", "must be greater than or equal to -Double.MAX_VALUE (" + MIN + ")");
            } else if (MAX.compareTo(i) < 0) {
                context.fail("is not a valid double", "must be less than or equal to Double.MAX_VALUE (" + MAX + ")");
            } else {
                result = i.doubleValue();
            }
            return result;
        }

        private Object readResolve() {
            return DOUBLE;
        }
    }

    static class ToEnum<T extends Enum<T>> extends StringConverter<T> implements Serializable {
        private static final long serialVersionUID = -5338408704157211069L;

        private final Class<T> type;

        ToEnum(Class<T> type) {
            this.type = Objects.requireNonNull(type, "type is null");
        }

        /** {@inheritDoc} */
        @Override
        public T convert(String value, StringConverterContext context) {
            // Names match ignoring case. The first constant in declaration order wins.
            for (T each : type.getEnumConstants()) {
                if (each.name().equalsIgnoreCase(value)) {
                    return each;
                }
            }
            // A suggestion built from all constant names, which starts with ", " if there is one, ends the
            // message.
            String alternative = ValidOptions.getValid(value,
                    Arrays.asList(type.getEnumConstants()).stream().map(e -> e.name()).collect(Collectors.toList()));
            context.fail("is not a valid enum of type '" + type.getCanonicalName() + "'" + alternative);
            // Reached only when fail returns.
            return null;
        }
    }

    static class ToFloat extends StringConverter<Float> implements Serializable {
        private static final BigDecimal MAX = BigDecimal.valueOf(Float.MAX_VALUE);
        private static final BigDecimal MIN = BigDecimal.valueOf(-Float.MAX_VALUE);
        private static final long serialVersionUID = -2336214613754659660L;

        /** {@inheritDoc} */
        @Override
        public Float convert(String value, StringConverterContext context) {
            BigDecimal i = ToBigDecimal.asBigDecimal(value, "float", context);
            Float result = null;
            if (MIN.compareTo(i) > 0) {
                context.fail("is not a valid float", "must be greater than or equal to -Float.MAX_VALUE (" + MIN + ")");
            } else if (MAX.compareTo(i) < 0) {
                context.fail("is not a valid float", "must be less than or equal to Float.MAX_VALUE (" + MAX + ")");
            } else {
                result = i.floatValue();
            }
            return result;
        }

        private Object readResolve() {
            return FLOAT;
        }
    }

    static class ToInteger extends StringConverter<Integer> implements Serializable {
        private static final BigInteger MAX = BigInteger.valueOf(Integer.MAX_VALUE);
        private static final BigInteger MIN = BigInteger.valueOf(Integer.MIN_VALUE);

        private static final long serialVersionUID = 5078013641609839307L;

        /** {@inheritDoc} */
        @Override
        public Integer convert(String value, StringConverterContext context) {
            // Parsing through BigInteger accepts "3.0" and "1e2" as 3 and 100. Out-of-range input
            // such as "2147483648" is reported instead of wrapping around.
            BigInteger i = ToBigInteger.asBigInteger(value, "int", context);
            Integer result = null;
            if (MIN.compareTo(i) > 0) {
                context.fail("is not a valid int", "must be greater than or equal to Integer.MIN_VALUE (" + MIN + ")");
            } else if (MAX.compareTo(i) < 0) {
                context.fail("is not a valid int", "must be less than or equal to Integer.MAX_VALUE (" + MAX + ")");
            } else {
                // Exact, because the value was range-checked above.
                result = i.intValue();
            }
            return result;
        }

        private Object readResolve() {
            return INT;
        }
    }

    static class ToLong extends StringConverter<Long> implements Serializable {
        private static final BigInteger MAX = BigInteger.valueOf(Long.MAX_VALUE);
        private static final BigInteger MIN = BigInteger.valueOf(Long.MIN_VALUE);
        private static final long serialVersionUID = 7232700630850814084L;

        /** {@inheritDoc} */
        @Override
        public Long convert(String value, StringConverterContext context) {
            // Same scheme as ToInteger, bounded by Long.MIN_VALUE and Long.MAX_VALUE.
            BigInteger i = ToBigInteger.asBigInteger(value, "long", context);
            Long result = null;
            if (MIN.compareTo(i) > 0) {
                context.fail("is not a valid long", "must be greater than or equal to Long.MIN_VALUE (" + MIN + ")");
            } else if (MAX.compareTo(i) < 0) {
                context.fail("is not a valid long", "must be less than or equal to Long.MAX_VALUE (" + MAX + ")");
            } else {
                result = i.longValue();
            }
            return result;
        }

        private Object readResolve() {
            return LONG;
        }
    }

    static class ToPath extends StringConverter<Path> implements Serializable {
        private static final long serialVersionUID = 7232700630850814084L;

        /** {@inheritDoc} */
        @Override
        public Path convert(String value, StringConverterContext context) {
            Path result = null;
            try {
                // Uses the default file system and rejects input with InvalidPathException. ""
                // gives an empty path, not a failure.
                result = Paths.get(value);
            } catch (RuntimeException e) {
                context.fail("is not a valid Path " + e.getMessage());
            }
            return result;
        }

        private Object readResolve() {
            return PATH;
        }
    }

    static class ToString extends StringConverter<String> implements Serializable {
        private static final long serialVersionUID = 5078013641609839307L;

        /** {@inheritDoc} */
        @Override
        public String convert(String value, StringConverterContext context) {
            // The input is returned as is, without trimming, and null passes through.
            return value;
        }

        private Object readResolve() {
            return STRING;
        }
    }

    static class ToUUID extends StringConverter<UUID> implements Serializable {
        private static final long serialVersionUID = 7232700630850814084L;

        @Override
        public UUID convert(String value, StringConverterContext context) {
            UUID result = null;
            try {
                // Fully qualified because the simple name UUID in this class means the converter
                // field, which hides the type for method calls.
                result = java.util.UUID.fromString(value);
            } catch (RuntimeException e) {
                context.fail("is not a valid UUID");
            }
            return result;
        }

        private Object readResolve() {
            return UUID;
        }
    }
}
