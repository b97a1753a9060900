/*
 * Serves as the context for one InstanceofHandler call on one component instance. run dispatches
 * to the handler callback that matches the runner's current invocation stage. The run order is
 * taken from the handler for the start and stop stages. Attachments are kept in the runner's
 * attachment store, keyed by this context.
 */
package org.fenlevo.internal.container.componenthandler;

import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.InstanceofHandler;

final class InstanceOfContext<C extends Container, T, A> implements InstanceofHandler.Context<C, T, A>, ThrowableRunnable {

    final InstanceofHandler<C, T, A> handler;

    private final T instance;

    final int runningOrder;

    private final ComponentHandlerManagerRunner runner;

    InstanceOfContext(ComponentHandlerManagerRunner sharedContext, InstanceofHandler<C, T, A> handler,
            Object instance) {
        // The stage is read from the shared runner at construction time to pick the run order.
        // run, by contrast, reads the stage again when it is called.
        if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_START) {
            this.runningOrder = handler.getRunOrderOnStart(instance.getClass());
        } else if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_STOP) {
            this.runningOrder = handler.getRunOrderOnStop(instance.getClass());
        } else {
            // Stages other than start and stop get the fixed order 1000.
            this.runningOrder = 1000;
        }
        // Unchecked cast: the instance type is not verified against T here.
        this.instance = (T) Objects.requireNonNull(instance);
        this.runner = Objects.requireNonNull(sharedContext);
        this.handler = Objects.requireNonNull(handler);
    }

    @Override
    public A getAttachment() {
        return runner.attachments().getAttachment(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public C getContainer() {
        return (C) runner.container;
    }

    @Override
    public T getInstance() {
        return instance;
    }

    @Override
    public <S> S getService(Class<S> type) {
        // Unlike InjectContext, this lookup passes no lookup type to the service manager.
        return runner.serviceManager.getService(type);
    }

    /** {@inheritDoc} */
    @Override
    public void run() throws Exception {
        switch (runner.invocationStage) {
        case COMPONENT_INJECT:
            handler.componentInject(this);
            break;
        case COMPONENT_INITIALIZE:
            handler.componentInitialize(this);
            break;
        case COMPONENT_RUN:
            handler.componentRun(this);
            break;
        case COMPONENT_START:
            handler.componentStart(this);
            break;
        case COMPONENT_STOP:
            handler.componentStop(this);
            break;
        // A stage with no matching case invokes no callback.
        default:
            break;
        }
    }

    @Override
    public void setAttachment(A attachment) {
        runner.attachments().setAttachment(this, attachment);
    }
}
