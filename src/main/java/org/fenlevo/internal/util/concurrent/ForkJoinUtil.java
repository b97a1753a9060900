package org.fenlevo.internal.util.concurrent;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Fork/join utilities.
 */
public final class ForkJoinUtil {

    /** Cannot instantiate. */
    private ForkJoinUtil() {}

    /**
     * Performs the action for each element in parallel and returns when all are done. A runtime exception thrown by
     * the action reaches the caller.
     */
    public static <T> void forEach(T[] array, Consumer<? super T> action) {
        Arrays.stream(array).parallel().forEach(action);
    }
}
