/*
 * The starting state of a container, which is also the startup future handed to callers.
 * startIfInitialized swaps an initialized container into this state under the container lock. It
 * then schedules runStartingProcedures, either on the common pool or once the parent's startup
 * future completes, and starts each child. runStartingProcedures runs the start stage handlers,
 * then under the lock moves to the running state and completes the future, and finally runs the
 * run stage outside the lock. A shutdown during start puts a stopping state that points back here,
 * and the starting thread then runs that stop stage itself.
 */
package org.fenlevo.container.spi;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerInvocationStage;
import org.fenlevo.internal.container.logging.ContainerLogger;
import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.util.DurationFormatter;
import org.fenlevo.internal.util.ThrowableUtil;
import org.fenlevo.internal.util.concurrent.ThreadUtil;

class InternalState2Starting extends InternalStateCommon
		implements ContainerStartupFuture {

	/**
	 * Passed to the start stage handlers, which may complete it exceptionally. It completes
	 * normally only after the running state and its listeners succeed, and exceptionally on a
	 * start failure, an init failure, or a shutdown while starting.
	 */
	private final CompletableFuture<Void> future = new CompletableFuture<>();

	/** How long the start took, set when the container is running. */
	volatile long startupNanos;

	private final ContainerLogger<?> logger;

	private InternalState2Starting(AbstractContainer container, InternalState1Initialized previous) {
		super(previous);
		// Looked up from the previous state's service manager, which this state shares.
		logger = previous.serviceManager.getService(ContainerLogger.class, LookupType.GET_SERVICE_CONTAINER);
	}

	/**
	 * Carries a failure only. The future fails at once and no logger is looked up (logger stays
	 * null), so this instance must not go through the paths that log.
	 */
	InternalState2Starting(AbstractContainer container, InternalState1Initialized previous, Throwable initFailure) {
		super(previous);
		logger = null;
		future.completeExceptionally(initFailure);
	}

	void runStartingProcedures() {
		// A shutdown that comes before this task runs already replaced the state, so the start
		// stage is skipped.
		if (container.getState() != Container.State.STARTING) {
			// Shut down before the start stage ran, so only the stop stage is left to run
			stopIfShutdownWhileStarting();
			return;
		}

		final long startTime = System.nanoTime();

		handlers.create(container, ComponentHandlerInvocationStage.COMPONENT_START, serviceManager,
				Container.State.STARTING, future, container.classLoader, container.type, resourceManager).run();

		// A failed start stage leaves the future failed, and the state is then taken to be a
		// stopping state; its stop stage runs on the common pool instead of this thread.
		if (future.isCompletedExceptionally()) {
			InternalState4Stopping stopping = (InternalState4Stopping) container.state;
			ForkJoinPool.commonPool().execute(() -> stopping.run());
			return;
		}

		container.lock.lock();
		try {
			// Rechecked under the lock, since a concurrent shutdown may have replaced this state
			// after the start stage finished.
			if (container.state instanceof InternalState2Starting) {
				try {
					container.beforeStateChange(Container.State.STARTING, Container.State.RUNNING);
				} catch (Throwable t) {
					// A listener that vetoes the change turns into a shutdown with that cause,
					// while the state is still starting.
					container.shutdown(t);
					return;
				}
				// Must be set before InternalState3Running is built, because its constructor
				// copies this value.
				startupNanos = System.nanoTime() - startTime;
				container.state = new InternalState3Running(this);
				container.awaitState.signalAll();

				try {
					container.afterStateChange(Container.State.STARTING, Container.State.RUNNING);
				} catch (Throwable t) {
					container.shutdown(t);
					return;
				}
				// The future completes only after both listeners succeeded, so waiters never see
				// success before the running state is published.
				future.complete(null);
				logger.info(container.type.getSimpleName() + " started [name = " + container.getName() + ", startup time = "
						+ DurationFormatter.DEFAULT.formatNanos(System.nanoTime() - startTime) + "]");
			}
		} finally {
			// Unlocks before the stop stage runs. The finally block also covers the early returns
			// after a listener failure.
			container.lock.unlock();
			// A shutdown that came while starting leaves the stop stage to this thread
			stopIfShutdownWhileStarting();
		}

		// It is possible that stop have been called in between.
		// This is fine, we just don't run the run stage
		if (container.getState() == Container.State.RUNNING) {
			// The run stage gets no future, and it is invoked outside the lock.
			handlers.create(container, ComponentHandlerInvocationStage.COMPONENT_RUN, serviceManager,
					Container.State.RUNNING, null, container.classLoader, container.type, resourceManager).run();
		}
	}

	/** Runs the stop stage if the container was shut down while this state was starting it. */
	private void stopIfShutdownWhileStarting() {
		InternalState state = container.state;
		// Only a stopping state built from this exact starting state is run here, so a stop
		// created from another state is never run twice.
		if (state instanceof InternalState4Stopping && ((InternalState4Stopping) state).startupState == this) {
			((InternalState4Stopping) state).run();
		}
	}

	@Override
	ContainerStartupFuture startContainer() {
		return this;
	}

	static void startIfInitialized(AbstractContainer container, InternalState1Initialized initializedState) {
		// The parent is started before this container's lock is taken. Its startup future later
		// gates this container's start procedures.
		ContainerStartupFuture parentStartupFuture = container.parent == null ? null : container.parent.start();
		container.lock.lock();
		try {
			// Does nothing unless the state is still the given initialized state, so a concurrent
			// start or shutdown makes this call a no-op.
			if (container.state == initializedState) {
				InternalState2Starting startingState = new InternalState2Starting(container, initializedState);
				try {
					container.beforeStateChange(Container.State.INITIALIZED, Container.State.STARTING);
					container.state = startingState;
					container.awaitState.signalAll();
					container.afterStateChange(Container.State.INITIALIZED, Container.State.STARTING);
				} catch (Error | RuntimeException t) {
					// If beforeStateChange threw, the state is still initialized and tmpState is
					// INITIALIZED; if afterStateChange threw, it is STARTING.
					Container.State tmpState = container.getState();
					try {
						container.beforeStateChange(tmpState, Container.State.TERMINATED);
					} catch (RuntimeException | Error ignore) {
						// Listener failures on this path are recorded aside, so the original
						// failure t stays the cause.
						startingState.throwableOnErrorPath(ignore);
					}
					container.state = new InternalState5Terminated(
							new InternalState4Stopping(container, startingState, t), startingState);
					container.awaitState.signalAll();
					try {
						container.afterStateChange(tmpState, Container.State.TERMINATED);
					} catch (Exception | Error ignore) {
						startingState.throwableOnErrorPath(ignore);
					}
					// Callers holding this starting state see the original failure.
					startingState.future.completeExceptionally(t);
				}

				if (startingState.logger.isDebugEnabled()) {
					startingState.logger.debug("Starting " + container.type.getSimpleName() + " [name="
							+ container.getName() + ", type=" + container.getClass().getSimpleName());
					if (startingState.logger.isTraceEnabled()) {
						StringBuilder sb = new StringBuilder();
						sb.append("  ------------" + container.getName() + " was started by this call--------------\n");
						ThreadUtil.prettyPrintStackTrace(sb, Thread.currentThread().getStackTrace(), 12);
						sb.append("\n  --------------------------------------------------------");
						startingState.logger.trace(sb.toString());
					}
				}

				// Also scheduled after the failure above. runStartingProcedures then finds a
				// terminated state, not a stopping one, and does nothing.
				Runnable r = () -> startingState.runStartingProcedures();
				if (parentStartupFuture == null) {
					// No parent, just execute the startup cake procedures
					ForkJoinPool.commonPool().execute(r);
				} else {
					// Also when the parent fails to start, so that a child shut down with it still stops.
					parentStartupFuture.toCompletionStage().whenCompleteAsync((v, t) -> r.run());
				}
				// Children start with their parent; each waits for the parent's startup future.
				if (container instanceof AbstractHierarchicalContainer) {
					// Children are started while this container's lock is held.
					for (Container child : (AbstractHierarchicalContainer) container) {
						child.start();
					}
				}
			}
		} finally {
			container.lock.unlock();
		}
	}

	/**
	 * Called by shutdownAsynchronously under the lock, after the state has already moved to
	 * stopping. A null cause becomes a generic exception, so the future always fails here.
	 */
	void stoppedWhileLocked(InternalState4Stopping state, Throwable cause) {
		if (cause == null) {
			future.completeExceptionally(
					new RuntimeContainerException("The container was shutdown while it was starting"));
		} else {
			future.completeExceptionally(cause);
		}
	}

	@Override
	Container.State getState() {
		// While the future is pending this reports STARTING even if the container has moved on.
		// Once it is done, the container's current state decides.
		if (!future.isDone()) {
			return Container.State.STARTING;
		} else {
			// Startup has either failed or completed, the container knows which state it is in now
			return container.getState();
		}
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		try {
			// A start failure is swallowed here; the container's state, by then stopping or
			// terminated, raises it or returns false.
			join();
		} catch (CompletionException ignore) {
			// is handled in next method
		}
		return container.checkRunningBlocking(failIfShutdown);
	}

	@Override
	final <T> T getService(Class<T> type) {
		// Blocks until startup resolves and does not fail on shutdown, then resolves through
		// whatever state the container is in then.
		container.checkRunningBlocking(false);
		return container.getService(type);
	}

	@Override
	public void await() throws InterruptedException, ExecutionException {
		future.get();

	}

	@Override
	public boolean await(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
		try {
			future.get(timeout, unit);
			return true;
		} catch (TimeoutException e) {
			return false;
		}
	}

	@Override
	public Throwable getException() {
		return ThrowableUtil.fromCompletionFuture(future);
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}

	@Override
	public boolean isFailedOnStart() {
		return getException() != null;
	}

	@Override
	public boolean isStartedSuccesfully() {
		// A container that is still starting reports false, as does one whose start failed.
		return !future.isCompletedExceptionally()
				&& container.getState().isAnyOf(Container.State.RUNNING, Container.State.SHUTDOWN, Container.State.TERMINATED);
	}

	@Override
	public Duration getStartupTime() {
		// Zero until the running state is reached.
		return Duration.ofNanos(startupNanos);
	}

	@Override
	public Container join() {
		future.join();
		return container;
	}

	@Override
	public CompletionStage<Void> thenRunAsync(Runnable action) {
		return future.thenRunAsync(action);
	}

	@Override
	public CompletionStage<Void> thenRunAsync(Runnable action, Executor executor) {
		return future.thenRunAsync(action, executor);
	}

	@Override
	public CompletableFuture<Void> toCompletionStage() {
		CompletableFuture<Void> cf = new CompletableFuture<Void>();
		// A separate future that mirrors the internal one, so a caller completing it cannot affect
		// this state's future.
		future.handle((a, b) -> {
			if (b == null) {
				cf.complete(null);
			} else {
				cf.completeExceptionally(b);
			}
			return null;
		});
		return cf;
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		InternalState4Stopping.shutdownAsynchronously(container, cause);
		// shutdownAsynchronously has replaced the state, so this delegates to the new state, which
		// for a stopping state returns itself.
		return container.state.stopContainer(cause);
	}
}
