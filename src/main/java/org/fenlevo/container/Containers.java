package org.fenlevo.container;

import java.util.concurrent.TimeUnit;

import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Utility methods for containers.
 */
public final class Containers {

    /** Cannot instantiate. */
    private Containers() {}

    /**
     * Creates and starts a container with the specified services, and blocks until it has terminated. The container
     * is shut down if the virtual machine shuts down first. If the start failed, its failure is thrown once the
     * container has terminated.
     *
     * @param args
     *            the arguments of the program, not used
     * @param services
     *            the services of the container
     * @throws InterruptedException
     *             if interrupted while waiting for the container to terminate
     */
    public static void deamon(String[] args, Class<?>... services) throws InterruptedException {
        ContainerConfiguration configuration = new ContainerConfiguration();
        for (Class<?> service : services) {
            configuration.addService(service);
        }
        Container container = configuration.create();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> container.shutdown().join()));
        ContainerStartupFuture startup = container.start();
        container.awaitState(Container.State.TERMINATED, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        Throwable failure = ThrowableUtil.rethrowErrorOrRuntimeException(startup.getException());
        if (failure != null) {
            throw new RuntimeContainerException("The container failed to start", failure);
        }
    }

    /**
     * Returns the path of the container in its tree of containers: the names from the root container down to it,
     * separated by '/'.
     *
     * @param container
     *            the container
     * @return the path of the container
     */
    public static String getFullName(Container container) {
        return container.getParent() == null ? container.getName()
                : getFullName(container.getParent()) + "/" + container.getName();
    }
}
