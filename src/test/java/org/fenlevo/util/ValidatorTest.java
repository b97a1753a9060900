/*
 * Combines the Validator factories and constants with and, or and nullOr, and checks the
 * exceptions thrown by validateParameter and assertThat. It also checks that LessThan2 gives the
 * same result for primitive and boxed arguments.
 */
package org.fenlevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Validates values with the factories and constants of Validator. */
class ValidatorTest {

    @Test
    void validatesWithFactoriesAndConstants(@TempDir Path dir) {
        // 0 lies outside the valid port range.
        assertFalse(Validator.internetPort().test(0));
        assertTrue(Validator.stringStartsWith("ab").and(Validator.stringEndWith("yz")).isValid("abxyz"));
        assertTrue(Validator.lessThan(5).or(Validator.oneOf(7, 9)).isValid(9));
        assertTrue(Validator.nullOr(Validator.lessThan(5)).isValid(null));
        assertFalse(Validator.listNoNulls().isValid(Arrays.asList(1, null)));
        assertTrue(Validator.BOOLEAN_TRUE.isValid(true));
        assertTrue(Validator.PATH_IS_DIRECTORY.isValid(dir));
        assertFalse(Validator.PATH_EXISTS.isValid(dir.resolve("absent")));

        // 70000 exceeds 65535, so validateParameter throws IllegalArgumentException with the range
        // in its message.
        assertEquals("must be in the range [1, 65535]", assertThrows(IllegalArgumentException.class,
                () -> Validator.validateParameter("port", 70000, Validator.internetPort())).getMessage());
        // assertThat throws AssertionError instead; the length of "abc" is 3, which is not less
        // than 3.
        assertEquals("must be less than 3", assertThrows(AssertionError.class,
                () -> Validator.assertThat("abc", Validator.stringLength(Validator.lessThan(3)))).getMessage());

        // Both isValid forms must agree on each side of the bound: 4 passes and 5 fails.
        ValidatorOrPrimitives<Integer> below5 = new ValidatorOrPrimitives.LessThan2<>(5);
        assertTrue(below5.isValid(4) && below5.isValid(Integer.valueOf(4)));
        assertFalse(below5.isValid(5) || below5.isValid(Integer.valueOf(5)));
    }
}
