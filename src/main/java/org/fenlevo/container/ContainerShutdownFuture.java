package org.fenlevo.container;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;

/**
 * The result of shutting down a container.
 */
public interface ContainerShutdownFuture {

    /** Returns the cause of the shutdown, or null for an ordinary shutdown. */
    Throwable getCause();

    /** Returns whether the container has terminated. */
    boolean isTerminated();

    /** Waits until the container has terminated and returns it. */
    Container join();

    /** Runs the action when the container has terminated. */
    CompletionStage<Void> thenRunAsync(Runnable action);

    /** Runs the action with the executor when the container has terminated. */
    CompletionStage<Void> thenRunAsync(Runnable action, Executor executor);

    /** Returns a future that completes when the container has terminated. */
    CompletableFuture<Void> toCompletionStage();
}
