package org.fenlevo.container;

import java.util.concurrent.TimeUnit;

/**
 * A container of services.
 */
public interface Container {

    /** The states of a container, declared in the order a container goes through them. */
    enum State {
        /** The container has been created, but not started. */
        INITIALIZED,
        /** The container is starting. */
        STARTING,
        /** The container is running. */
        RUNNING,
        /** The container is shutting down. */
        SHUTDOWN,
        /** The container has been shut down. */
        TERMINATED;

        /**
         * Returns whether this state is any of the specified states.
         *
         * @param states
         *            the states to test
         * @return whether this state is any of the specified states
         */
        public boolean isAnyOf(State... states) {
            for (State s : states) {
                if (s == this) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns whether this state is {@link #SHUTDOWN} or {@link #TERMINATED}.
         *
         * @return whether the container is shutting down or has been shut down
         */
        public boolean isShutdown() {
            return this == SHUTDOWN || this == TERMINATED;
        }
    }

    /**
     * Blocks until the container has reached the specified state, or a later one, or the timeout expires.
     *
     * @return true if the state was reached, false if the timeout expired
     */
    boolean awaitState(State state, long timeout, TimeUnit unit) throws InterruptedException;

    /** Returns the name of the container. */
    String getName();

    /** Returns the parent of the container, or null if it is a root container. */
    HierarchicalContainer getParent();

    /**
     * Returns the service of the specified type, waiting for a start in progress to settle. Throws
     * UnsupportedOperationException if there is none, IllegalArgumentException if the type is Object.class or matches
     * more than one service, and IllegalContainerStateException if called from the constructor of a service, or if the
     * container failed to start or was shut down without being started.
     */
    <T> T getService(Class<T> serviceType);

    /** Returns the current state of the container. */
    State getState();

    /** Returns whether the container has a service of the specified type. */
    boolean hasService(Class<?> serviceType);

    /** Shuts down the container. */
    ContainerShutdownFuture shutdown();

    /** Shuts down the container because of the specified cause. */
    ContainerShutdownFuture shutdown(Throwable cause);

    /** Starts the container. */
    ContainerStartupFuture start();
}
