package org.fenlevo.internal.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

/**
 * Utilities for throwables.
 */
public final class ThrowableUtil {

    /** Cannot instantiate. */
    private ThrowableUtil() {}

    /**
     * Returns the exception that the specified future completed with, or null if it has not completed
     * exceptionally. A wrapping {@link CompletionException} or {@link ExecutionException} is removed.
     */
    public static Throwable fromCompletionFuture(CompletableFuture<?> future) {
        if (!future.isCompletedExceptionally()) {
            return null;
        }
        try {
            future.getNow(null);
        } catch (Throwable t) {
            while ((t instanceof CompletionException || t instanceof ExecutionException) && t.getCause() != null) {
                t = t.getCause();
            }
            return t;
        }
        return null;
    }

    /**
     * Throws the specified throwable if it is an {@link Error} or a {@link RuntimeException}, otherwise returns it.
     */
    public static Throwable rethrowErrorOrRuntimeException(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        } else if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        return t;
    }
}
