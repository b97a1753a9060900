package org.fenlevo.internal.util;

import java.util.concurrent.TimeUnit;

/**
 * Formats durations for humans.
 */
public final class DurationFormatter {

    /** The default formatter. */
    public static final DurationFormatter DEFAULT = new DurationFormatter();

    /** Cannot instantiate. */
    private DurationFormatter() {}

    /**
     * Formats the specified number of nanoseconds in the largest unit that keeps it at or above one, for example
     * "12.35 ms".
     */
    public String formatNanos(long nanos) {
        if (nanos < TimeUnit.MICROSECONDS.toNanos(1)) {
            return nanos + " ns";
        } else if (nanos < TimeUnit.MILLISECONDS.toNanos(1)) {
            return String.format("%.2f µs", nanos / 1e3);
        } else if (nanos < TimeUnit.SECONDS.toNanos(1)) {
            return String.format("%.2f ms", nanos / 1e6);
        }
        return String.format("%.2f s", nanos / 1e9);
    }
}
