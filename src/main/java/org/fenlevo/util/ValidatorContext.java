/*
 * Receives validation failures: the default fail throws IllegalArgumentException, and
 * Validator.assertThat overrides it to throw AssertionError.
 */
package org.fenlevo.util;

public abstract class ValidatorContext {

    public boolean isNot() {
        return false;
    }

    public void fail(String message) {
        throw new IllegalArgumentException(message);
    };

    public final void failIf(boolean condition, String message) {
        if (condition) {
            fail(message);
        }
    }
}
