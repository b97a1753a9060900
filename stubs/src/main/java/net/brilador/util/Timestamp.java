// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.util;

/**
 * An immutable point in time with millisecond precision.
 */
public final class Timestamp {

    private final long epochMillis;

    private Timestamp(long epochMillis) {
        this.epochMillis = epochMillis;
    }

    /** Returns the timestamp the given milliseconds after the epoch. */
    public static Timestamp ofEpochMillis(long epochMillis) {
        return new Timestamp(epochMillis);
    }

    /** Returns the milliseconds since the epoch. */
    public long toEpochMillis() {
        return epochMillis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && epochMillis == ((Timestamp) o).epochMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(epochMillis);
    }
}
