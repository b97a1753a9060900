/*
 * The final state after a stop. It keeps the stopping state, whose future is the completed
 * shutdown future, and the starting state if the start failed or was cut short. Later start, stop
 * and service calls use these to report how the container ended. DoneShutdown is a shutdown future
 * that is already terminated and has no cause.
 */
package org.fenlevo.container.spi;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.IllegalContainerStateException;
import org.fenlevo.internal.container.servicemanager.LookupType;

class InternalState5Terminated extends InternalStateCommon {

	/**
	 * Null when the container was stopped from running.
	 */
	final InternalState2Starting startFailed;
	final InternalState4Stopping stopping;

	InternalState5Terminated(InternalState4Stopping stopping, InternalState2Starting startFailed) {
		super(stopping);
		this.startFailed = startFailed;
		this.stopping = stopping;
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		return checkRunningWhenShutdown(startFailed, failIfShutdown);
	}

	@Override
	<T> T getService(Class<T> type) {
		// A failed or interrupted start makes every service lookup throw with the original cause.
		if (startFailed != null) {
			try {
				startFailed.join();
			} catch (CompletionException e) {
				throw new IllegalContainerStateException(
						container.type.getSimpleName() + " [" + container.getName() + "] failed previously", e.getCause());
			}
		}
		return serviceManager.getService(type, LookupType.GET_SERVICE_CONTAINER);
	}

	@Override
	Container.State getState() {
		return Container.State.TERMINATED;
	}

	@Override
	ContainerStartupFuture startContainer() {
		// Without a failed start, the startup time recorded by the stopping state is reported.
		return startFailed == null ? new InternalState.CompletedStartupFuture(container, stopping.startupNanos) : startFailed;
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		// Reuses the stopping state as the already completed shutdown future.
		return stopping == null ? new DoneShutdown(container) : stopping;
	}

	/**
	 * join returns immediately. Each thenRunAsync runs its action at once on the default or given
	 * executor, since there is nothing left to wait for.
	 */
	static class DoneShutdown implements ContainerShutdownFuture, Serializable {
		/** Serial. */
		private static final long serialVersionUID = 1L;

		final Container c;

		DoneShutdown(Container c) {
			this.c = c;
		}

		@Override
		public Throwable getCause() {
			return null;
		}

		@Override
		public boolean isTerminated() {
			return true;
		}

		@Override
		public Container join() {
			return c;
		}

		@Override
		public CompletionStage<Void> thenRunAsync(Runnable action) {
			return CompletableFuture.runAsync(action);
		}

		@Override
		public CompletionStage<Void> thenRunAsync(Runnable action, Executor executor) {
			return CompletableFuture.runAsync(action, executor);
		}

		@Override
		public CompletableFuture<Void> toCompletionStage() {
			return CompletableFuture.completedFuture(null);
		}
	}
}
