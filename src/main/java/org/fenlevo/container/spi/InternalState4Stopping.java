/*
 * The stopping state, which is also the shutdown future. shutdownAsynchronously, under the
 * container lock, first shuts down children recursively. It then moves an initialized container
 * straight to a terminated state, or a starting or running container into this state. From
 * running, run is scheduled after the stop futures of stopping children complete; from starting,
 * the starting thread runs it. run executes the stop stage handlers, moves to terminated, and
 * completes the future.
 */
package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.IllegalContainerStateException;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerInvocationStage;
import org.fenlevo.internal.container.logging.ContainerLogger;
import org.fenlevo.internal.container.servicemanager.LookupType;

class InternalState4Stopping extends InternalStateCommon
		implements ContainerShutdownFuture {

	/**
	 * Completed in run's finally block, so it completes normally even when the stop stage throws;
	 * parents waiting on children depend on this.
	 */
	final CompletableFuture<Void> future = new CompletableFuture<>();
	final Throwable shutdownCause;

	/**
	 * The interrupted starting state, or null when stopping from running.
	 * stopIfShutdownWhileStarting matches on it to claim this stop.
	 */
	final InternalState2Starting startupState;

	final ContainerLogger<?> logger;

	/** How long the start took, 0 if it did not succeed. */
	final long startupNanos;

	InternalState4Stopping(AbstractContainer container, InternalState2Starting startFailed,
 Throwable shutdownCause) {
		super(startFailed);
		this.shutdownCause = shutdownCause;
		startupState = startFailed;
		startupNanos = 0;
		logger = startFailed.serviceManager.getService(ContainerLogger.class, LookupType.GET_SERVICE_CONTAINER);
	}

	InternalState4Stopping(AbstractContainer container, InternalState3Running running, Throwable shutdownCause) {
		super(running);
		this.shutdownCause = shutdownCause;
		startupState = null;
		startupNanos = running.startupNanos;
		logger = running.serviceManager.getService(ContainerLogger.class, LookupType.GET_SERVICE_CONTAINER);
	}

	@Override
	final <T> T getService(Class<T> type) {
		// After a shutdown during start, waits for the startup future. A failed start becomes an
		// IllegalContainerStateException with the original cause.
		if (startupState != null) {
			try {
				startupState.join();
			} catch (CompletionException e) {
				throw new IllegalContainerStateException(
						container.type.getSimpleName() + " [" + container.getName() + "] failed previously", e.getCause());
			}
		}
		return serviceManager.getService(type, LookupType.GET_SERVICE_CONTAINER);
	}

	void run() {
		try {
			handlers.create(container, ComponentHandlerInvocationStage.COMPONENT_STOP, serviceManager,
					Container.State.SHUTDOWN, null, container.classLoader, container.type, resourceManager).run();
			container.lock.lock();
			try {
				// Only moves to terminated if the state is still stopping under the lock.
				if (container.state instanceof InternalState4Stopping) {
					try {
						container.beforeStateChange(Container.State.SHUTDOWN, Container.State.TERMINATED);
					} catch (Exception | Error ignore) {
						// Listener failures are recorded aside so termination still happens.
						throwableOnErrorPath(ignore);
					}
					container.state = new InternalState5Terminated(this, startupState);
					container.awaitState.signalAll();
					try {
						container.afterStateChange(Container.State.SHUTDOWN, Container.State.TERMINATED);
					} catch (Exception | Error ignore) {
						throwableOnErrorPath(ignore);
					}

					logger.terminated();
				}
			} finally {
				container.lock.unlock();
			}
		} finally {
			this.future.complete(null);
		}
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		return this;
	}

	static final void shutdownAsynchronously(AbstractContainer container, Throwable cause) {
		// Containers already shut down are skipped without taking the lock.
		if (!container.getState().isShutdown()) {
			container.lock.lock();
			try {
				// Children are shut down first and recursively. Any child moved into stopping then
				// has its future ready for the wait below.
				if (container instanceof AbstractHierarchicalContainer) {
					AbstractHierarchicalContainer hc = (AbstractHierarchicalContainer) container;
					for (Container c : hc) {
						shutdownAsynchronously((AbstractContainer) c, cause);
					}
				}
				InternalState state = container.state;
				// No start stage ran. Without a cause the container ends as never started. With a
				// cause, a failed starting state and a stopping state are built so the startup
				// future reports that cause.
				if (state instanceof InternalState1Initialized) {
					container.beforeStateChange(Container.State.INITIALIZED, Container.State.TERMINATED);
					InternalState1Initialized state1 = (InternalState1Initialized) state;
					if (cause == null) {
						container.state = new InternalState5TerminatedNeverStarted(state1);
					} else {
						InternalState2Starting is2s = new InternalState2Starting(container, state1, cause);
						InternalState4Stopping shutdown = new InternalState4Stopping(container, is2s, cause);
						container.state = new InternalState5Terminated(shutdown, is2s);
					}
					container.awaitState.signalAll();
					container.afterStateChange(Container.State.INITIALIZED, Container.State.TERMINATED);
				} else if (state instanceof InternalState2Starting
						|| (state instanceof InternalState3Running)) {
					InternalState4Stopping shutdown;
					if (state instanceof InternalState2Starting) {
						shutdown = new InternalState4Stopping(container, (InternalState2Starting) state,
								cause);
					} else {
						shutdown = new InternalState4Stopping(container, (InternalState3Running) state,
								cause);
					}
					container.beforeStateChange(state.getState(), Container.State.SHUTDOWN);
					container.state = shutdown;
					container.awaitState.signalAll();
					// The old starting state's future is still pending, so state.getState() still
					// gives STARTING here. That is why stoppedWhileLocked must run after this
					// line.
					container.afterStateChange(state.getState(), Container.State.SHUTDOWN);
					if (state instanceof InternalState2Starting) {
						InternalState2Starting startup = (InternalState2Starting) state;
						// After the above line we need to run the following
						startup.stoppedWhileLocked(shutdown, cause);
					} else {
						// Wait for children that are stopping before running our own stop procedures
						List<CompletableFuture<?>> childrenFutures = new ArrayList<>();
						if (container instanceof AbstractHierarchicalContainer) {
							AbstractHierarchicalContainer hc = (AbstractHierarchicalContainer) container;
							for (Container c : hc) {
								AbstractContainer ac = (AbstractContainer) c;
								InternalState is = ac.state;
								// Only children now in the stopping state are waited on. For
								// example, a child that was initialized went straight to
								// terminated above and adds nothing.
								if (is instanceof InternalState4Stopping) {
									childrenFutures.add(((InternalState4Stopping) is).future);
								}
							}
						}
						Runnable r = () -> shutdown.run();
						if (childrenFutures.isEmpty()) {
							ForkJoinPool.commonPool().execute(r);
						} else {
							// Runs this container's stop stage only after every stopping child's
							// future completes.
							CompletableFuture.allOf(childrenFutures.toArray(new CompletableFuture[childrenFutures.size()]))
									.thenRunAsync(r);
						}
					}
				}
			} finally {
				container.lock.unlock();
			}
		}
	}

	@Override
	ContainerStartupFuture startContainer() {
		// From running, the startup time is reported through a completed future; after a shutdown
		// while starting, the starting state itself is returned.
		return startupState == null ? new InternalState.CompletedStartupFuture(container, startupNanos) : startupState;
	}

	@Override
	Container.State getState() {
		return Container.State.SHUTDOWN;
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		return checkRunningWhenShutdown(startupState, failIfShutdown);
	}

	@Override
	public Throwable getCause() {
		return shutdownCause;
	}

	@Override
	public boolean isTerminated() {
		return container.getState() == Container.State.TERMINATED;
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
		// A dependent future, so a caller completing it cannot complete the internal one.
		return future.thenApply(e -> e);
	}
}
