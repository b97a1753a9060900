/*
 * Checks the built-in StringConverter constants and factories against sample strings, including
 * the list, set, prefix and postfix wrappers. It also checks the bare error messages that the
 * converters throw. The second test reads typed system properties and checks the messages that
 * name the property and its value.
 */
package org.fenlevo.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Converts strings with the StringConverter constants and reads typed system properties. */
class StringConverterTest {

    /**
     * An empty anonymous subclass is enough here, so the context type has nothing abstract. Every
     * conversion in this test shares it.
     */
    private static final StringConverterContext CTX = new StringConverterContext() {};

    @Test
    void convertsStringsToTypedValues() {
        assertEquals(42, StringConverter.INT.convert("42", CTX));
        // Exponent notation is accepted for longs: "1E3" gives 1000.
        assertEquals(1000L, StringConverter.LONG.convert("1E3", CTX));
        assertEquals(new BigDecimal("2.5"), StringConverter.BIG_DECIMAL.convert("2.5", CTX));
        // Booleans are matched regardless of case.
        assertEquals(Boolean.FALSE, StringConverter.BOOLEAN.convert("False", CTX));
        // The URL-safe Base64 alphabet is accepted without padding.
        assertArrayEquals(new byte[] { -5, -1 }, StringConverter.BASE64.convert("-_8", CTX));
        // Enum constants are matched regardless of case.
        assertEquals(TimeUnit.DAYS, StringConverter.enumConverter(TimeUnit.class).convert("days", CTX));
        // The named class must be assignable to CharSequence, and String is.
        assertEquals(String.class, StringConverter.classConverter(CharSequence.class).convert("java.lang.String", CTX));
        // Whitespace around each element is trimmed, so "1, 2,3" parses.
        assertEquals(List.of(1, 2, 3), StringConverter.INT.listConverter(",").convert("1, 2,3", CTX));
        // The set converter drops the repeated "a".
        assertEquals(Set.of("a", "b"), StringConverter.STRING.setConverter(";").convert("a;b;a", CTX));
        // The postfix is stripped before "500" is parsed.
        assertEquals(500L, StringConverter.LONG.withPostfix("ms").convert("500ms", CTX));
        assertEquals(12, StringConverter.INT.withPrefix("$").convert("$12", CTX));
        // A primitive class maps to the shared INT constant itself.
        assertSame(StringConverter.INT, StringConverter.getConverterFor(int.class));

        // The converter's message carries neither the value nor a place; callers such as
        // readSystemProperty add those.
        assertEquals("is not a valid int", assertThrows(ConfigurationException.class,
                () -> StringConverter.INT.convert("x", CTX)).getMessage());
        assertEquals("contains an element 'x' that is not a valid int", assertThrows(ConfigurationException.class,
                () -> StringConverter.INT.listConverter(",").convert("1,x", CTX)).getMessage());
        // An unknown enum name gets the closest constant as a suggestion.
        assertEquals("is not a valid enum of type 'java.util.concurrent.TimeUnit', did you mean 'HOURS'?",
                assertThrows(ConfigurationException.class,
                        () -> StringConverter.enumConverter(TimeUnit.class).convert("HOUR", CTX)).getMessage());
    }

    @Test
    void readsTypedSystemProperty() {
        String key = "stringconvertertest.port";
        System.setProperty(key, "8080");
        try {
            assertEquals(8080, StringConverter.INT.readSystemProperty(key, Validator.lessThan(9000)));
            // An absent property gives the default, 7.
            assertEquals(7, StringConverter.INT.readSystemPropertyOr(key + ".absent", 7));
            // 8080 fails lessThan(8000), and the message shows the property as key=value.
            assertEquals("The system property '" + key + "=8080' must be less than 8000", assertThrows(
                    ConfigurationException.class, () -> StringConverter.INT.readSystemProperty(key, Validator.lessThan(8000)))
                            .getMessage());
            System.setProperty(key, "80a");
            assertEquals("The system property '" + key + "=80a' is not a valid int", assertThrows(
                    ConfigurationException.class, () -> StringConverter.INT.readSystemProperty(key)).getMessage());
        } finally {
            // Cleared in finally so that no other test sees the property.
            System.clearProperty(key);
        }
    }
}
