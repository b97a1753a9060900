package org.fenlevo.internal.container.defaults.concurrent;

import java.util.Objects;

/**
 * A special version of {@link Thread} that runs the specified target.
 */
public class AnnotatedNewDaemonThread extends Thread {
    final Runnable target;

    /**
     * The target must be non-null; run only calls it, with no logging or removal from a manager.
     */
    public AnnotatedNewDaemonThread(Runnable target) {
        this.target = Objects.requireNonNull(target);
    }

    @Override
    public void run() {
        target.run();
    }

}
