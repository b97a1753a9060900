/*
 * Runs a method annotated with RunOnStop when its component stops; the annotation's blocking flag
 * picks the way it is invoked, and a shared INSTANCE is exposed besides the service registration.
 */
package org.fenlevo.internal.container.defaults.lifecycle;

import org.fenlevo.container.Container;
import org.fenlevo.container.Service;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.container.lifecycle.RunOnStop;

@Service(hidden = true, onlyRegisterIfAbsent = true)
public final class RunOnStopAnnotatedMethodHandler extends AnnotatedMethodHandler<Container, RunOnStop, Void> {
    public static final RunOnStopAnnotatedMethodHandler INSTANCE = new RunOnStopAnnotatedMethodHandler();

    @Override
    public void componentStop(Context<Container, RunOnStop, Void> currentCommand) throws Exception {
        // A true blocking() goes through invokeBlocking and a false one through invoke; the class
        // is a hidden service marked onlyRegisterIfAbsent.
        if (currentCommand.getAnnotation().blocking()) {
            currentCommand.invokeBlocking();
        } else {
            currentCommand.invoke();
        }
    }
}
