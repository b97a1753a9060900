package org.fenlevo.internal.container.componenthandler;

import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.spi.InstanceofHandler;

/**
 * One invocation of an InstanceofHandler for one matching instance. It is queued on the level
 * runner and run as a ThrowableRunnable.
 */
final class InstanceOfContext<C extends Container, T, A> implements InstanceofHandler.Context<C, T, A>, ThrowableRunnable {

	final InstanceofHandler<C, T, A> handler;

	private final T instance;

	final int runningOrder;

	private final ComponentHandlerManagerRunner runner;

	@SuppressWarnings("unchecked")
	InstanceOfContext(ComponentHandlerManagerRunner sharedContext, InstanceofHandler<C, T, A> handler, Object instance) {
		// Only the start and stop stages ask the handler for an order, based on the instance's
		// class. Other stages use 1000, the same level as field injection.
		if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_START) {
			runningOrder = handler.getRunOrderOnStart(instance.getClass());
		} else if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_STOP) {
			runningOrder = handler.getRunOrderOnStop(instance.getClass());
		} else {
			runningOrder = 1000;
		}

		this.instance = (T) Objects.requireNonNull(instance);
		this.runner = Objects.requireNonNull(sharedContext);
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public A getAttachment() {
		// Throws UnsupportedOperationException in the injection stage.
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
		return runner.serviceManager.getService(type);
	}

	@Override
	public void run() throws Exception {
		// Calls the handler callback for the runner's stage. Any other stage does nothing.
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
		default:
			break;
		}
	}

	@Override
	public void setAttachment(A attachment) {
		runner.attachments().setAttachment(this, attachment);
	}
}
