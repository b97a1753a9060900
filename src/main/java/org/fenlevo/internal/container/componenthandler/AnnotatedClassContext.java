/*
 * Wraps one component instance and its class-level annotation so that a class handler can be
 * called for the stage the shared runner is currently in. The run order is fixed at construction:
 * for the start and stop stages the handler supplies it, and for any other stage it is 1000. run()
 * reads the runner's stage on each call and passes this context to the matching handler callback.
 * Attachments, the container and services all come from the runner, so contexts created by the
 * same runner share them.
 */
package org.fenlevo.internal.container.componenthandler;

import static java.util.Objects.requireNonNull;

import java.lang.annotation.Annotation;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.AnnotatedClassHandler;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AnnotatedClassContext<C extends Container, T extends Annotation, A> implements AnnotatedClassHandler.Context<C, T, A>, ThrowableRunnable {
	private final T annotation;

	final AnnotatedClassHandler<C, T, A> handler;

	private final Object instance;

	final ComponentHandlerManagerRunner runner;

	// Order key for this context. It comes from getRunOrderOnStart or getRunOrderOnStop depending
	// on the stage, and is 1000 for every other stage.
	final int runningOrder;

	AnnotatedClassContext(ComponentHandlerManagerRunner sharedContext, AnnotatedClassHandler<C, T, A> handler, Object instance,
			T annotation) {
		// The stage is read from the runner at construction. A context built for one stage keeps
		// that stage's order even if the runner's stage changes later.
		if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_START) {
			this.runningOrder = handler.getRunOrderOnStart(instance.getClass(), annotation);
		} else if (sharedContext.invocationStage == ComponentHandlerInvocationStage.COMPONENT_STOP) {
			this.runningOrder = handler.getRunOrderOnStop(instance.getClass(), annotation);
		} else {
			this.runningOrder = 1_000;
		}
		this.instance = requireNonNull(instance);

		this.runner = requireNonNull(sharedContext);
		this.handler = requireNonNull(handler);
		this.annotation = requireNonNull(annotation);
	}

	@Override
	public T getAnnotation() {
		return annotation;
	}

	@Override
	public A getAttachment() {
		// The attachment key is built from the instance and the handler, with no method. Two class
		// contexts for the same instance and handler therefore read and write the same attachment.
		return runner.attachments().getAttachment(this);
	}

	@Override
	public C getContainer() {
		return (C) runner.container;
	}

	@Override
	public Object getInstance() {
		return instance;
	}

	@Override
	public <S> S getService(Class<S> type) {
		return runner.serviceManager.getService(type);
	}

	@Override
	public void run() throws Exception {
		// The stage is read again on every call. A stage with no case here returns without calling
		// the handler.
		switch (runner.invocationStage) {
		case COMPONENT_INJECT:
			handler.componentInject(this);
			return;
		case COMPONENT_INITIALIZE:
			handler.componentInitialize(this);
			return;
		case COMPONENT_START:
			handler.componentStart(this);
			return;
		case COMPONENT_RUN:
			handler.componentRun(this);
			return;
		case COMPONENT_STOP:
			handler.componentStop(this);
			return;
		default:
			return;
		}
	}

	@Override
	public void setAttachment(A attachment) {
		runner.attachments().setAttachment(this, attachment);
	}
}
