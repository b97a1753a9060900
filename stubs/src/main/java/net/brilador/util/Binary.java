// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.util;

import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public final class Binary {

    private final byte[] bytes;

    private Binary(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Returns a binary holding a copy of the bytes. */
    public static Binary copyFrom(byte[] bytes) {
        return new Binary(bytes.clone());
    }

    /** Returns a copy of the bytes. */
    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Binary && Arrays.equals(bytes, ((Binary) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
