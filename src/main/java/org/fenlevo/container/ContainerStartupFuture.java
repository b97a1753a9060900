package org.fenlevo.container;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The result of starting a container.
 */
public interface ContainerStartupFuture {

    /** Waits until the container has started, or failed to. */
    void await() throws InterruptedException, ExecutionException;

    /** Waits until the container has started, or failed to, or the timeout expires; false on a timeout. */
    boolean await(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException;

    /** Returns the exception that the start failed with, or null. */
    Throwable getException();

    /** Returns how long the start took. */
    Duration getStartupTime();

    /** Returns whether the start has completed, successfully or not. */
    boolean isDone();

    /** Returns whether the start failed. */
    boolean isFailedOnStart();

    /** Returns whether the container started successfully. */
    boolean isStartedSuccesfully();

    /** Waits until the container has started and returns it. */
    Container join();

    /** Runs the action when the container has started. */
    CompletionStage<Void> thenRunAsync(Runnable action);

    /** Runs the action with the executor when the container has started. */
    CompletionStage<Void> thenRunAsync(Runnable action, Executor executor);

    /** Returns a future that completes when the container has started. */
    CompletableFuture<Void> toCompletionStage();
}
