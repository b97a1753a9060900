/*
 * Thread class for scheduled daemon methods; it meets the DaemonThread contract by returning
 * itself from getThread.
 */
package org.fenlevo.internal.container.defaults.concurrent;

import java.util.concurrent.TimeUnit;

/**
 * A daemon thread for scheduled daemon methods.
 */
public class AnnotatedDaemonThreadWithSchedule extends Thread implements DaemonThread {

    /** {@inheritDoc} */
    @Override
    public Thread getThread() {
        return this;
    }

    @Override
    public void join(long timeout, TimeUnit unit) throws InterruptedException {

    }
}
