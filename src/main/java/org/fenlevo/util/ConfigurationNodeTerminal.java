package org.fenlevo.util;

import java.util.Objects;

/**
 * A scalar node, also used as a map key. Hash and equality depend on the value text only, so positions never affect
 * key lookup.
 */
final class ConfigurationNodeTerminal extends ConfigurationNode {

    /** The value text. */
    final String value;

    /** False for double-quoted scalars and strings put in code; JSON writes the value bare only if true. */
    final boolean isNumber;

    /** Any object is stored as its toString text, for example Boolean.TRUE as "true". */
    ConfigurationNodeTerminal(Object value) {
        this(value, false);
    }

    ConfigurationNodeTerminal(Object value, boolean isNumber) {
        this.value = value == null ? null : value.toString();
        this.isNumber = isNumber;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        return other instanceof ConfigurationNodeTerminal && Objects.equals(((ConfigurationNodeTerminal) other).value, value);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
