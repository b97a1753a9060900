/*
 * The running state, entered once the start stage and its listeners succeed. It carries the
 * startup time on to later states and startup futures. Services are looked up directly, and
 * stopping goes through the stopping state.
 */
package org.fenlevo.container.spi;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.internal.container.servicemanager.LookupType;

class InternalState3Running extends InternalStateCommon {

	/** How long the start took. */
	final long startupNanos;

	InternalState3Running(InternalState2Starting previous) {
		super(previous);
		startupNanos = previous.startupNanos;
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		throw new org.fenlevo.internal.lang.InternalError();
	}

	@Override
	Container.State getState() {
		return Container.State.RUNNING;
	}

	@Override
	<T> T getService(Class<T> type) {
		return serviceManager.getService(type, LookupType.GET_SERVICE_CONTAINER);
	}

	@Override
	ContainerStartupFuture startContainer() {
		// An already completed startup future that reports the recorded startup time.
		return new InternalState.CompletedStartupFuture(container, startupNanos);
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		InternalState4Stopping.shutdownAsynchronously(container, cause);
		return container.state.stopContainer(cause);
	}
}
