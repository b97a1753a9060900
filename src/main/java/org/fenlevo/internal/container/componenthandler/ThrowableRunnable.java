package org.fenlevo.internal.container.componenthandler;

/**
 * Lets tasks throw checked exceptions. DefaultLevelRunner then decides whether to wrap them,
 * rethrow them, or hand them to container shutdown.
 */
interface ThrowableRunnable {

    /**
     * Runs this runnable, if an error occurs it can be rethrown.
     *
     * @throws Throwable
     *             if the underlying task throws any kind of exception or error
     */
    void run() throws Throwable;
}
