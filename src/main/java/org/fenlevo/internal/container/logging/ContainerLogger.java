package org.fenlevo.internal.container.logging;

import org.fenlevo.container.Container;

/**
 * Logs the lifecycle events of a container.
 *
 * @param <T>
 *            the type of container
 */
public interface ContainerLogger<T extends Container> {

    void debug(String message);

    void error(String message);

    void error(String message, Throwable cause);

    void fatal(String message);

    void fatal(String message, Throwable cause);

    void info(String message);

    boolean isDebugEnabled();

    boolean isTraceEnabled();

    /** Invoked when the container has terminated. */
    void terminated();

    void trace(String message);

    void warning(String message);
}
