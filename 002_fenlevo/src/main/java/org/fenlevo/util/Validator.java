package org.fenlevo.util;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * test delegates to isValid for Predicate use. validate instead reports failure through the
 * context, which by default throws.
 */
public abstract class Validator<T> implements Predicate<T> {

    public static final Validator<Boolean> BOOLEAN_FALSE = null;

    public static final Validator<Boolean> BOOLEAN_TRUE = null;

    public static final Validator<Object> NULL = null;

    public static final Validator<Path> PATH_EXISTS = null;

    public static final Validator<Path> PATH_IS_DIRECTORY = null;

    public static final Validator<Path> PATH_IS_FILE = null;

    public static final Validator<Path> PATH_IS_READABLE = null;

    public static final Validator<Path> PATH_IS_WRITEABLE = null;

    public static <T extends Comparable<T>> Validator<T> betweenExcludeExclude(T lessThan) {
        return null;
    }

    public static <T extends Comparable<T>> Validator<T> betweenExcludeInclude(T lessThan) {
        return null;
    }

    public static <T extends Comparable<T>> Validator<T> betweenIncludeExclude(T lessThan) {
        return null;
    }

    public static <T extends Comparable<T>> Validator<T> betweenIncludeInclude(T lessThan) {
        return null;
    }

    public final Validator<List<T>> listOf() {
        return null;
    }

    public final ValidatorOrPrimitives<T> arrayContaining(Validator<? super T> other) {
        return null;
    }

    @Override
    public final ValidatorOrPrimitives<T> or(Predicate<? super T> other) {
        return null;
    }

    public final ValidatorOrPrimitives<T> or(Validator<? super T> val) {
        return null;
    }

    public final Validator<T> or(Validator<?>... other) {
        return null;
    }

    @Override
    public final boolean test(T t) {
        return isValid(t);
    }

    public final Validator<T> and(Validator<? super T> other) {
        return null;
    }

    public abstract boolean isValid(T t);

    public abstract void validate(T t, ValidatorContext context);

    @SafeVarargs
    public static <T> T assertThat(T value, Validator<T>... s) {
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
        return null;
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
        return null;
    }

    public static Validator<Integer> internetPort() {
        return null;
    }

    static Validator<Integer> internetPortAll() {
        return null;
    }

    public static <T> Validator<T> isInstanceof(Class<T> type) {
        return null;
    }

    public static <T extends Comparable<T>> Validator<T> lessThan(T lessThan) {
        return new LessThan<>(lessThan);
    }

    public static <T extends Comparable<T>> Validator<T> lessThanOrEqualTo(T lessThan) {
        return new LessThanOrEqualTo<>(lessThan);
    }

    public static Validator<List<?>> listNoNulls() {
        return null;
    }

    public static <T> Validator<List<T>> listNotEmpty() {
        return null;
    }

    public static void main(String[] args) {
        // With bound 23, the value 34 fails lessThan, so this throws AssertionError.
        assertThat(34L, lessThan(23L)).longValue();
    
        assertThat(34L, nullOr(lessThan(23L))).longValue();
    }

    @SafeVarargs
    public static <T, R> Validator<T> map(Function<T, R> mapper, Validator<R>... validators) {
        return null;
    }

    public static <T> Validator<T> notNull() {
        return null;
    }

    @SafeVarargs
    public static <T> Validator<T> nullOr(Validator<T>... s) {
        return null;
    }

    public static void oneOf() {

    }

    public static void oneOf2() {

    }

    public static void oneOf3() {

    }

    public static void oneOf4() {

    }

    public static Validator<String> stringEndWith(String exsd) {
        return null;
    }

    public static Validator<String> stringLength(Validator<Integer> validator) {
        return null;
    }

    public static Validator<String> stringStartsWith(String exsd) {
        return null;
    }

    @SafeVarargs
    public static <T> T validateParameter(String name, T value, Validator<T>... s) {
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
            // Positive only when value is below the bound. With bound 23, 22 passes and 23 fails.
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
            // Equal to the bound passes. With bound 23, 23 passes and 24 fails.
            return lessThanOrEqual.compareTo(value) >= 0;
        }

        @Override
        public void validate(T value, ValidatorContext context) {
            if (!isValid(value)) {
                context.fail("must be less than or equal to " + lessThanOrEqual);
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
