/*
 * Each validator pairs a boolean check (isValid) with a reporting step (validate) that passes a
 * message to ValidatorContext.fail. The context decides what a failure does: by default it throws
 * IllegalArgumentException, and in assertThat it throws AssertionError. Simple wraps one predicate
 * and a message function. Combined wraps a predicate and a failure action, and it is how and, or,
 * map, forEachList, nullOr and arrayContaining build new validators from others. Static constants
 * and factories supply common checks on booleans, paths, ranges, lists and strings.
 */
package org.fenlevo.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/**
 * The combinators use isValid to decide and validate to report. Every validator here keeps the two
 * consistent: validate calls fail only when isValid is false.
 */
public abstract class Validator<T> implements Predicate<T> {

    /**
     * The lambda unboxes its argument, so a null Boolean throws NullPointerException instead of
     * failing with the message. Wrap it in nullOr to accept null.
     */
    public static final Validator<Boolean> BOOLEAN_FALSE = new Simple<>(b -> !b, b -> "must be false");

    public static final Validator<Boolean> BOOLEAN_TRUE = new Simple<>(b -> b, b -> "must be true");

    public static final Validator<Object> NULL = new Simple<>(o -> o == null, o -> "must be null");

    /**
     * This is a named class rather than a Simple, so readResolve can map a deserialized copy back
     * to this shared instance.
     */
    public static final Validator<Path> PATH_EXISTS = new PathExist();

    public static final Validator<Path> PATH_IS_DIRECTORY = new Simple<>(Files::isDirectory,
            p -> "Path is not a directory '" + p + "'");

    public static final Validator<Path> PATH_IS_FILE = new Simple<>(Files::isRegularFile,
            p -> "Path is not a regular file '" + p + "'");

    public static final Validator<Path> PATH_IS_READABLE = new Simple<>(Files::isReadable,
            p -> "Path is not readable '" + p + "'");

    public static final Validator<Path> PATH_IS_WRITEABLE = new Simple<>(Files::isWritable,
            p -> "Path is not writeable '" + p + "'");

    public static <T extends Comparable<T>> Validator<T> betweenExcludeExclude(T from, T to) {
        return between(from, false, to, false);
    }

    public static <T extends Comparable<T>> Validator<T> betweenExcludeInclude(T from, T to) {
        return between(from, false, to, true);
    }

    public static <T extends Comparable<T>> Validator<T> betweenIncludeExclude(T from, T to) {
        return between(from, true, to, false);
    }

    public static <T extends Comparable<T>> Validator<T> betweenIncludeInclude(T from, T to) {
        return between(from, true, to, true);
    }

    /** The range check behind the between factories; the message shows the range as [from, to) and so on. */
    private static <T extends Comparable<T>> Validator<T> between(T from, boolean fromIncl, T to, boolean toIncl) {
        Objects.requireNonNull(from, "from is null");
        Objects.requireNonNull(to, "to is null");
        String range = (fromIncl ? "[" : "(") + from + ", " + to + (toIncl ? "]" : ")");
        // Example: for betweenIncludeExclude(1, 10), the value 1 passes because 1.compareTo(1) is
        // 0. The value 10 fails because 10.compareTo(10) is 0, which is not above 0, and it is
        // reported as "must be in the range [1, 10)".
        return new Simple<>(t -> (fromIncl ? from.compareTo(t) <= 0 : from.compareTo(t) < 0)
                && (toIncl ? to.compareTo(t) >= 0 : to.compareTo(t) > 0), t -> "must be in the range " + range);
    }

    /**
     * The result accepts a list only if this validator accepts each of its elements.
     */
    public final Validator<List<T>> listOf() {
        return forEachList(this);
    }

    /**
     * The value must pass this validator and be an array with at least one element that the other validator accepts.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final ValidatorOrPrimitives<T> arrayContaining(Validator<? super T> other) {
        // Array.get boxes primitive elements, so int[] and other primitive arrays work too. A
        // value that is not an array fails this test.
        Predicate<T> contains = t -> t.getClass().isArray() && IntStream.range(0, Array.getLength(t))
                .anyMatch(i -> ((Validator) other).isValid(Array.get(t, i)));
        // The check of this validator runs first and short-circuits. On failure, its own message
        // is reported if it rejected the value; otherwise the only cause left is that no element
        // matched.
        return new Combined<>(t -> isValid(t) && contains.test(t), (t, c) -> {
            if (!isValid(t)) {
                validate(t, c);
            } else {
                c.fail("must be an array with an element that is valid");
            }
        });
    }

    /** Valid if this validator or the other accepts the value; a failure is reported with this validator's message. */
    @Override
    public final ValidatorOrPrimitives<T> or(Predicate<? super T> other) {
        Objects.requireNonNull(other, "other is null");
        // The combined test lets the reporting step run only after both checks reject the value,
        // so this validator's validate is certain to call fail.
        return new Combined<>(t -> isValid(t) || other.test(t), this::validate);
    }

    public final ValidatorOrPrimitives<T> or(Validator<? super T> val) {
        // The cast selects the Predicate overload. Without it, the call would resolve to this same
        // method and recurse.
        return or((Predicate<? super T>) val);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final Validator<T> or(Validator<?>... other) {
        // Folds from the left: a.or(b, c) becomes (a.or(b)).or(c). Each step reports through its
        // left side, so a failure always shows a's message. With no arguments, this validator is
        // returned unchanged.
        Validator<T> result = this;
        for (Validator<?> v : other) {
            result = result.or((Validator) v);
        }
        return result;
    }

    @Override
    public final boolean test(T t) {
        return isValid(t);
    }

    public final Validator<T> and(Validator<? super T> other) {
        Objects.requireNonNull(other, "other is null");
        // Reporting runs both validators in order. With a throwing context, only the first failing
        // message surfaces; a context that does not throw receives the messages of both.
        return new Combined<>(t -> isValid(t) && other.isValid(t), (t, c) -> {
            validate(t, c);
            other.validate(t, c);
        });
    }

    public abstract boolean isValid(T t);

    /**
     * Implementations call context.fail with a message when the value is invalid and do nothing
     * otherwise.
     */
    public abstract void validate(T t, ValidatorContext context);

    @SafeVarargs
    public static <T> T assertThat(T value, Validator<T>... s) {
        // Null is rejected before any validator runs. The validators then run in order, and the
        // first failure throws AssertionError, which skips the rest. The value is returned for
        // chaining.
        if (value == null) {
            throw new NullPointerException("the specified value is null");
        }
        for (Validator<T> v : s) {
            v.validate(value, new ValidatorContext() {
                @Override
                public void fail(String msg) {
                    throw new AssertionError(msg);
                }
            });
        }
        return value;
    }

    /**
     * Returns an aggregated Validator that validates that all elements of an array is valid by the specified validator.
     * 
     * @param <T>
     *            the array type
     * @param validator
     *            the validator
     * @return the aggregated validator
     */
    public static <T> Validator<T[]> forEachArray(Validator<T> validator) {
        // Arrays::asList presents the array as a list, so each element, including a null one,
        // reaches the element validator.
        return map(Arrays::asList, forEachList(validator));
    }

    /**
     * Returns an aggregated Validator that validates that all elements of a list is valid by the specified validator.
     * 
     * @param <T>
     *            the list type
     * @param validator
     *            the validator
     * @return the aggregated validator
     */
    public static <T> Validator<List<T>> forEachList(Validator<T> validator) {
        Objects.requireNonNull(validator, "validator is null");
        // Reporting calls validate on every element. Each call fails only for an invalid element,
        // so with a throwing context the first bad element stops the loop.
        return new Combined<>(l -> l.stream().allMatch(validator::isValid), (l, c) -> l.forEach(e -> validator.validate(e, c)));
    }

    /** A port that can be connected to, 1 to 65535. */
    public static Validator<Integer> internetPort() {
        return betweenIncludeInclude(1, 65535);
    }

    /** Any port number, including 0 (any free port), 0 to 65535. */
    static Validator<Integer> internetPortAll() {
        return betweenIncludeInclude(0, 65535);
    }

    public static <T> Validator<T> isInstanceof(Class<T> type) {
        Objects.requireNonNull(type, "type is null");
        // Class.isInstance is false for null, so null fails this check.
        return new Simple<>(type::isInstance, t -> "must be an instance of " + type.getName());
    }

    public static <T extends Comparable<T>> Validator<T> lessThan(T lessThan) {
        return new LessThan<>(lessThan);
    }

    public static <T extends Comparable<T>> Validator<T> lessThanOrEqualTo(T lessThan) {
        return new LessThanOrEqualTo<>(lessThan);
    }

    public static Validator<List<?>> listNoNulls() {
        return new Simple<>(l -> l.stream().allMatch(Objects::nonNull), l -> "must not contain null elements");
    }

    public static <T> Validator<List<T>> listNotEmpty() {
        return new Simple<>(l -> !l.isEmpty(), l -> "must not be empty");
    }

    public static void main(String[] args) {
        // 23.compareTo(34) is negative, so LessThan rejects 34 and assertThat throws
        // AssertionError("must be less than 23") at this line. The next line is never reached.
        assertThat(34L, lessThan(23L)).longValue();
    
        assertThat(34L, nullOr(lessThan(23L))).longValue();
    }

    @SafeVarargs
    public static <T, R> Validator<T> map(Function<T, R> mapper, Validator<R>... validators) {
        Objects.requireNonNull(mapper, "mapper is null");
        // The mapper is applied once for each validator by isValid but only once by validate. With
        // no validators, every value passes.
        return new Combined<>(t -> Arrays.stream(validators).allMatch(v -> v.isValid(mapper.apply(t))), (t, c) -> {
            R r = mapper.apply(t);
            for (Validator<R> v : validators) {
                v.validate(r, c);
            }
        });
    }

    public static <T> Validator<T> notNull() {
        return new Simple<>(Objects::nonNull, t -> "must not be null");
    }

    /** Valid if the value is null or every specified validator accepts it. */
    @SafeVarargs
    public static <T> Validator<T> nullOr(Validator<T>... s) {
        Validator<T> all = map(Function.identity(), s);
        // Null short-circuits before any wrapped validator sees it, so those validators never
        // receive null. An empty argument list accepts every value.
        return new Combined<>(t -> t == null || all.isValid(t), (t, c) -> {
            if (t != null) {
                all.validate(t, c);
            }
        });
    }

    /** Valid if the value equals one of the specified values. */
    @SafeVarargs
    public static <T> Validator<T> oneOf(T... values) {
        // The clone keeps later changes to the caller's array from changing the allowed values.
        // contains compares with equals and matches null, so null can be listed as an allowed
        // value.
        List<T> list = Arrays.asList(values.clone());
        return new Simple<>(list::contains, t -> "must be one of " + list);
    }

    public static <T> Validator<T> oneOf2(T a, T b) {
        return oneOf(a, b);
    }

    public static <T> Validator<T> oneOf3(T a, T b, T c) {
        return oneOf(a, b, c);
    }

    public static <T> Validator<T> oneOf4(T a, T b, T c, T d) {
        return oneOf(a, b, c, d);
    }

    public static Validator<String> stringEndWith(String exsd) {
        Objects.requireNonNull(exsd, "exsd is null");
        return new Simple<>(s -> s.endsWith(exsd), s -> "must end with '" + exsd + "'");
    }

    /** The specified validator checks the length of the string. */
    public static Validator<String> stringLength(Validator<Integer> validator) {
        return map(String::length, validator);
    }

    public static Validator<String> stringStartsWith(String exsd) {
        Objects.requireNonNull(exsd, "exsd is null");
        return new Simple<>(s -> s.startsWith(exsd), s -> "must start with '" + exsd + "'");
    }

    @SafeVarargs
    public static <T> T validateParameter(String name, T value, Validator<T>... s) {
        // A failing validator throws IllegalArgumentException from the default context, carrying
        // only the validator's message without the parameter name.
        if (value == null) {
            throw new NullPointerException("the specified " + name + " is null");
        }
        for (Validator<T> v : s) {
            v.validate(value, new ValidatorContext() {});
        }
        return value;
    }

    static class LessThan<T extends Comparable<T>> extends Validator<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final T lessThan;

        LessThan(T lessThan) {
            this.lessThan = Objects.requireNonNull(lessThan, "lessThan is null");
        }

        @Override
        public boolean isValid(T value) {
            // The value passes when it is strictly below the bound: with lessThan(23L), 10 passes
            // because 23.compareTo(10) is positive, while 23 fails.
            return lessThan.compareTo(value) > 0;
        }

        @Override
        public void validate(T value, ValidatorContext context) {
            if (!isValid(value)) {
                context.fail("must be less than " + lessThan);
            }
        }
    }

    static class LessThanOrEqualTo<T extends Comparable<T>> extends Validator<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final T lessThanOrEqual;

        LessThanOrEqualTo(T lessThanOrEqual) {
            this.lessThanOrEqual = Objects.requireNonNull(lessThanOrEqual, "lessThanOrEqual is null");
        }

        @Override
        public boolean isValid(T value) {
            return lessThanOrEqual.compareTo(value) >= 0;
        }

        @Override
        public void validate(T value, ValidatorContext context) {
            if (!isValid(value)) {
                context.fail("must be less than or equal to " + lessThanOrEqual);
            }
        }
    }

    /** A validator made of a test and the message reported when the test fails. */
    static class Simple<T> extends Validator<T> {

        private final Predicate<? super T> test;

        private final Function<? super T, String> message;

        Simple(Predicate<? super T> test, Function<? super T, String> message) {
            this.test = test;
            this.message = message;
        }

        @Override
        public boolean isValid(T value) {
            return test.test(value);
        }

        @Override
        public void validate(T value, ValidatorContext context) {
            if (!isValid(value)) {
                context.fail(message.apply(value));
            }
        }
    }

    /** A validator made of other validators: a test, and the validation that reports what failed. */
    static class Combined<T> extends ValidatorOrPrimitives<T> {

        private final Predicate<T> test;

        private final BiConsumer<T, ValidatorContext> onFailure;

        Combined(Predicate<T> test, BiConsumer<T, ValidatorContext> onFailure) {
            this.test = test;
            this.onFailure = onFailure;
        }

        @Override
        public boolean isValid(T value) {
            return test.test(value);
        }

        @Override
        public void onFailure(T value, ValidatorContext context) {
            onFailure.accept(value, context);
        }

        /**
         * onFailure runs only after the test has rejected the value, so the stored action can
         * assume a failure.
         */
        @Override
        public void validate(T value, ValidatorContext context) {
            if (!isValid(value)) {
                onFailure(value, context);
            }
        }
    }

    static class PathExist extends Validator<Path> implements Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean isValid(Path value) {
            // Files.exists follows symbolic links and returns false when existence cannot be
            // determined.
            return Files.exists(value);
        }

        private Object readResolve() {
            return PATH_EXISTS;
        }

        @Override
        public void validate(Path value, ValidatorContext context) {
            if (!isValid(value)) {
                context.fail("Path does not exist '" + value + "'");
            }
        }
    }
}
