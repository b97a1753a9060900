/*
 * Debug callbacks for started daemon methods and run-on-start methods, each a default no-op. The
 * create factory, marked as a hidden service, returns an anonymous implementation that overrides
 * nothing, so every call is ignored.
 */
package org.fenlevo.internal.container.logging;

import java.lang.reflect.Method;

import org.fenlevo.container.Service;
import org.fenlevo.container.concurrent.Daemon;
import org.fenlevo.container.lifecycle.RunOnStart;

public interface DefaultsLogger {

    default void annotatedDaemonMethodStartedDebug(Method annotatedMethod, Daemon annotation, long threadId, String threadName) {};

    default void annotatedRunOnStartDebug(Method annotatedMethod, RunOnStart annotation) {};

    @Service(hidden = true)
    static DefaultsLogger create() {
        return new DefaultsLogger() {};
    }
}
