/*
 * Binds a method handler to one annotated method of one component instance for the runner's
 * current stage. run() dispatches through executeStage0 to the handler callback for that stage.
 * The handler may call invoke or invokeBlocking, which resolve the method's arguments through the
 * runner's service manager. A failed invocation is recorded in invocationException, and that field
 * links the steps: in the start stage a recorded failure shuts the container down with its cause,
 * and run() unwraps that exact exception to its cause when it propagates. The run order is fixed
 * at construction, and attachments are keyed by instance, handler and method.
 */
package org.fenlevo.internal.container.componenthandler;

import static java.util.Objects.requireNonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

import org.fenlevo.container.Container;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.internal.container.servicemanager.util.InvokingRunnable;
import org.fenlevo.internal.container.servicemanager.util.InstantiationUtil;
import org.fenlevo.internal.util.ThrowableUtil;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AnnotatedMethodContext<C extends Container, T extends Annotation, A> implements AnnotatedMethodHandler.Context<C, T, A>, ThrowableRunnable {
	private final T annotation;

	final AnnotatedMethodHandler<C, T, A> handler;

	private final Object instance;

	// Not final: invoke sets it when the target method throws. executeStage0 and run read it
	// afterwards, and an earlier failure stays recorded on the context.
	private InvocationTargetException invocationException;

	private final Method method;

	private final int priority;

	private final ComponentHandlerManagerRunner runner;

	AnnotatedMethodContext(ComponentHandlerManagerRunner shared, AnnotatedMethodHandler<C, T, A> handler, Method method, Object instance,
			T annotation) {
		this.instance = requireNonNull(instance);
		this.runner = requireNonNull(shared);
		this.handler = handler;
		this.method = requireNonNull(method);
		this.annotation = requireNonNull(annotation);
		// Start and stop stages take their order from the handler for this method, and every other
		// stage uses 1000. getRunningOrder exposes the value.
		if (shared.invocationStage == ComponentHandlerInvocationStage.COMPONENT_START) {
			this.priority = handler.getRunOrderOnStart(method, annotation);
		} else if (shared.invocationStage == ComponentHandlerInvocationStage.COMPONENT_STOP) {
			this.priority = handler.getRunOrderOnStop(method, annotation);
		} else {
			this.priority = 1_000;
		}

	}

	@Override
	public Callable<?> createCallable() {
		// Both factory methods obtain the ServiceManager by looking it up as a service, not from
		// runner.serviceManager directly.
		return InstantiationUtil.createCallable(method, getService(ServiceManager.class), getInstance());
	}

	@Override
	public Runnable createRunnable() {
		return new InvokingRunnable(getInstance(), method, getService(ServiceManager.class));
	}

	private void executeStage0() throws Exception {
		switch (runner.invocationStage) {
		case COMPONENT_INJECT:
			handler.componentInject(this);
			return;
		case COMPONENT_INITIALIZE:
			handler.componentInitialize(this);
			return;
		case COMPONENT_START:
			try {
				handler.componentStart(this);
			} finally {
				// The finally block runs whether componentStart returned or threw. A handler that
				// caught the failure from invoke still causes a shutdown. The cause passed is the
				// target method's own exception, not the InvocationTargetException wrapper.
				if (invocationException != null) {
					getContainer().shutdown(invocationException.getCause());
				}
			}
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
	public T getAnnotation() {
		return annotation;
	}

	@Override
	public A getAttachment() {
		return runner.attachments().getAttachment(this);
	}

	@Override
	public final C getContainer() {
		return (C) runner.container;
	}

	@Override
	public final Object getInstance() {
		return instance;
	}

	@Override
	public Method getMethod() {
		return method;
	}

	final int getRunningOrder() {
		return priority;
	}

	@Override
	public final <S> S getService(Class<S> type) {
		return runner.serviceManager.getService(type);
	}

	@Override
	public Object invoke() throws InvocationTargetException {
		// The service manager matches each parameter of the method against this instance to
		// produce the argument array.
		Object[] arguments = runner.serviceManager.matchMember(method, getInstance());

		try {
			return method.invoke(getInstance(), arguments);
		} catch (InvocationTargetException e) {
			// The exact exception object is stored so that run() can recognise it by identity and
			// rethrow its cause.
			invocationException = e;
			throw e;
		} catch (IllegalAccessException e) {
			// IllegalAccessException is turned into an unchecked IllegalStateException. Only
			// InvocationTargetException reaches callers as a checked exception.
			throw new IllegalStateException("Failed to invoke RunAfter", e);
		}
	}

	@Override
	public Object invokeBlocking() throws InvocationTargetException, InterruptedException {
		// invoke runs inside ForkJoinPool.managedBlock, which lets a fork-join worker thread block
		// while the pool may compensate for it. block() captures either the result or any
		// Throwable into the future and returns true to say blocking is finished. isReleasable
		// reports true once the future is done.
		CompletableFuture<Object> cf = new CompletableFuture<>();
		ForkJoinPool.ManagedBlocker mp = new ForkJoinPool.ManagedBlocker() {

			public boolean block() throws InterruptedException {
				try {
					cf.complete(invoke());
				} catch (Throwable e) {
					cf.completeExceptionally(e);
				}
				return true;
			}

			public boolean isReleasable() {
				return cf.isDone();
			}
		};
		ForkJoinPool.managedBlock(mp);
		if (cf.isCompletedExceptionally()) {
			// The failure is passed through ThrowableUtil.rethrowErrorOrRuntimeException, and only
			// an InvocationTargetException returned from it is rethrown here.
			Throwable cause = ThrowableUtil.rethrowErrorOrRuntimeException(ThrowableUtil.fromCompletionFuture(cf));
			// This is the only "exception" we expect
			if (cause instanceof InvocationTargetException) {
				throw (InvocationTargetException) cause;
			}
		}
		// On normal completion join returns the value invoke produced.
		return cf.join();
	}

	@Override
	public void run() throws Throwable {
		// executeStage0 can throw an InvocationTargetException either from this context's invoke
		// or from elsewhere. The identity check against invocationException tells the two apart.
		try {
			executeStage0();
		} catch (InvocationTargetException ite) {
			// if we've already seen this (and stored it in the context)
			if (invocationException == ite) {
				// rethrow the underlying exception, and not the InvocationTarget exception
				throw ite.getCause();
			} else {
				throw ite;
			}
		}
	}

	@Override
	public void setAttachment(A attachment) {
		runner.attachments().setAttachment(this, attachment);
	}
}
