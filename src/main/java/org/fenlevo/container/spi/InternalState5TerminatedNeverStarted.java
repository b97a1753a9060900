/*
 * The final state of a container shut down before it started and without a cause. Running checks
 * and service lookups always throw, and stop returns an already completed shutdown future.
 */
package org.fenlevo.container.spi;

import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.IllegalContainerStateException;
import org.fenlevo.container.RuntimeContainerException;

class InternalState5TerminatedNeverStarted extends InternalStateCommon {

	final InternalState1Initialized init;

	InternalState5TerminatedNeverStarted(InternalState1Initialized init) {
		super(init);
		this.init = Objects.requireNonNull(init);
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		throw new IllegalContainerStateException("Container has been shutdown. The container was never started");
	}

	@Override
	<T> T getService(Class<T> type) {
		throw new IllegalContainerStateException("Container has been shutdown. The container was never started");
	}

	@Override
	Container.State getState() {
		return Container.State.TERMINATED;
	}

	@Override
	ContainerStartupFuture startContainer() {
		// Each call builds a new starting state whose future has already failed. It is never
		// installed as the container's state and looks up no logger, so it acts only as a failed
		// startup future.
		return new InternalState2Starting(container, init, new RuntimeContainerException(
				"The container was never started"));
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		return new InternalState5Terminated.DoneShutdown(container);
	}
}
