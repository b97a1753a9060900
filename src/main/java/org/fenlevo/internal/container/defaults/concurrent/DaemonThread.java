/*
 * Lets the thread pool manager store daemon threads of different classes.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.util.concurrent.TimeUnit;

interface DaemonThread {
    Thread getThread();

    void join(long timeout, TimeUnit unit) throws InterruptedException;
}
