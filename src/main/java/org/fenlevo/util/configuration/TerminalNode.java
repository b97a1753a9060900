/*
 * Scalar node holding its value as text, plus a flag for numbers. The numeric readers parse that
 * text on demand, and equality ignores the flag, so the node also serves as a text key in maps.
 */
package org.fenlevo.util.configuration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

class TerminalNode extends AbstractNode {
    boolean isNumber;

    TerminalNode(Object value) {
        // Any object is stored as its toString; null stays null.
        this.value = value == null ? null : value.toString();
    }

    TerminalNode(Object value, boolean isNumber) {
        this.value = value == null ? null : value.toString();
        this.isNumber = isNumber;
    }

    BigDecimal asDecimal(String type) {
        // null and the empty string get their own messages before parsing; any other bad text
        // fails in the catch.
        if (value == null) {
            fail("'null' is not a valid " + type);
        } else if (value.length() == 0) {
            fail("The empty string \"\" is not a valid " + type);
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            fail("Failed to parse \"" + value + "\" as a " + type);
            throw new Error();
        }
    }

    BigInteger asInteger(String type) {
        if (value == null) {
            fail("'null' is not a valid " + type);
        } else if (value.length() == 0) {
            fail("The empty string \"\" is not a valid " + type);
        }
        try {
            return new BigInteger(value);
        } catch (NumberFormatException e) {
            fail("Failed to parse \"" + value + "\" as a " + type);
            throw new Error();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only the text counts, so a number-flagged 1 equals a string 1 and works as the same map
        // key.
        return other instanceof TerminalNode && Objects.equals(((TerminalNode) other).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
