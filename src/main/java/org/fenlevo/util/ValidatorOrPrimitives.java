/*
 * Validator base that is also a Predicate and adds an int overload, which boxes the value and
 * hands it to the generic isValid. The nested LessThan2 accepts only values strictly below a
 * non-null Comparable bound and reports "must be less than <bound>" to the ValidatorContext when a
 * value fails.
 */
package org.fenlevo.util;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Predicate;

public abstract class ValidatorOrPrimitives<T> extends Validator<T> implements Predicate<T> {

    public boolean isValid(int value) {
        // The unchecked cast is not checked against T at run time, so the boxed Integer reaches
        // isValid(T) as it is.
        return isValid((T) (Integer) value);
    }

    public abstract boolean isValid(T value);

    public abstract void onFailure(T value, ValidatorContext context);

    static class LessThan2<T extends Comparable<T>> extends ValidatorOrPrimitives<T>
            implements Serializable {

        /** The serial version id. */
        private static final long serialVersionUID = 1L;

        private final T lessThan;

        LessThan2(T lessThan) {
            this.lessThan = Objects.requireNonNull(lessThan, "lessThan is null");
        }

        @Override
        public boolean isValid(int value) {
            Integer i = (Integer) lessThan;
            // This overload needs the bound to be an Integer. Example: with bound 5 and value 3,
            // 5.compareTo(3) > 0 gives true; with value 5 the result is 0, so the check fails.
            return i.compareTo(value) > 0;
        }

        @Override
        public boolean isValid(T value) {
            return lessThan.compareTo(value) > 0;
        }

        public void onFailure(T value, ValidatorContext context) {
            context.fail("must be less than " + lessThan);
        }

        @Override
        public void validate(T value, ValidatorContext context) {
            // Fails when the value equals or exceeds the bound, which is the exact negation of
            // isValid(T).
            if (lessThan.compareTo(value) <= 0) {
                context.fail("must be less than " + lessThan);
            }
        }
    }

}
