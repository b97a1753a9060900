/*
 * Base for the states a container moves through. Each subclass answers service lookups, state
 * queries, start and stop for one state, and all share the owning container.
 * CompletedStartupFuture is a startup future that has already finished successfully: every wait
 * returns at once and join yields the container.
 */
package org.fenlevo.container.spi;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;

abstract class InternalState {

    /** The container we are in state over. */
    final AbstractContainer container;

    InternalState(AbstractContainer container) {
        // A null container throws NullPointerException here.
        this.container = Objects.requireNonNull(container);
    }

    abstract boolean checkRunningBlocking(boolean failIfShutdown);

    abstract <T> T getService(Class<T> type);

    abstract Container.State getState();

    abstract boolean hasService(Class<?> type);

    abstract ContainerStartupFuture startContainer();

    /**
     *
     * @param shutdownReason
     *            the reason for the shutdown
     * @return the shutdown future
     */
    abstract ContainerShutdownFuture stopContainer(Throwable shutdownReason);

    /**
     * By default the throwable is ignored.
     */
    void throwableOnErrorPath(Throwable t) {}

    static class CompletedStartupFuture implements ContainerStartupFuture {
        final Container c;
        final long startupDurationNanos;

        CompletedStartupFuture(Container c, long startupDurationNanos) {
            this.c = c;
            this.startupDurationNanos = startupDurationNanos;
        }

        /** {@inheritDoc} */
        @Override
        public void await() throws InterruptedException, ExecutionException {}

        /** {@inheritDoc} */
        @Override
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
            // Always true because startup has already completed, so the timeout is ignored.
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public Throwable getException() {
            return null;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isDone() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isFailedOnStart() {
            return false;
        }

        @Override
        public boolean isStartedSuccesfully() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public Container join() {
            return c;
        }

        /** {@inheritDoc} */
        @Override
        public CompletionStage<Void> thenRunAsync(Runnable action) {
            // The action runs on the common ForkJoinPool, not on the caller's thread, even though
            // startup is already done.
            return CompletableFuture.runAsync(action);
        }

        /** {@inheritDoc} */
        @Override
        public CompletionStage<Void> thenRunAsync(Runnable action, Executor executor) {
            return CompletableFuture.runAsync(action, executor);
        }

        /** {@inheritDoc} */
        @Override
        public CompletableFuture<Void> toCompletionStage() {
            // Each call returns a new, already completed future holding null.
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public Duration getStartupTime() {
            // Converts the stored nanosecond count; for example, 1_500_000 gives a Duration of 1.5
            // milliseconds.
            return Duration.ofNanos(startupDurationNanos);
        }
    }
}
