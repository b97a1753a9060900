package org.fenlevo.internal.container.defaults.concurrent;

import java.util.Map;
import java.util.Objects;

/** Internal version of Daemon */
class AnnotatedDaemonThread extends Thread {

    final Runnable runnable;

    final DefaultThreadPoolManager tpm;

    AnnotatedDaemonThread(DefaultThreadPoolManager tpm, Runnable runnable, String name) {
        super(name);
        this.runnable = Objects.requireNonNull(runnable);
        this.tpm = Objects.requireNonNull(tpm);
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        // Whether the body returns or throws, the thread removes its own entry from the manager's
        // daemons map, so getDaemons stops listing it.
        try {
            runnable.run();
        } catch (Throwable e) {
            for (Map.Entry<String, AnnotatedDaemonThread> e1 : tpm.daemons.entrySet()) {
                if (e1.getValue() == this) {
                    // remove(key, this) leaves the entry alone if another thread has since been
                    // registered under the name.
                    tpm.daemons.remove(e1.getKey(), this);
                    break;
                }
            }
            throw e;
        }
        for (Map.Entry<String, AnnotatedDaemonThread> e : tpm.daemons.entrySet()) {
            if (e.getValue() == this) {
                tpm.daemons.remove(e.getKey(), this);
                break;
            }
        }
    }
}
