/*
 * Handles container calls while the container is constructed but not started. Service lookups go
 * straight to the service manager, and start or shutdown first move the container to a new state,
 * then pass the same call to that new state's object.
 */
package org.fenlevo.container.spi;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.resourcemanager.DefaultResourceManager;
import org.fenlevo.internal.container.servicemanager.DefaultInternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;

/**
 * The container has been constructed but not started. Start and stop perform the transition, and then
 * return the future of the state they moved to.
 */
class InternalState1Initialized extends InternalStateCommon {

	InternalState1Initialized(InternalState0Constructor previous, ComponentHandlerManager handlers,
			DefaultInternalServiceManager serviceManager, DefaultResourceManager resourceManager) {
		super(previous.container, handlers, serviceManager, resourceManager);
	}

	@Override
	boolean checkRunningBlocking(boolean failIfShutdown) {
		// Reports the container as not running, without blocking or throwing, whatever
		// failIfShutdown is.
		return false;
	}

	@Override
	<T> T getService(Class<T> type) {
		return serviceManager.getService(type, LookupType.GET_SERVICE_CONTAINER);
	}

	@Override
	Container.State getState() {
		return Container.State.INITIALIZED;
	}

	@Override
	ContainerStartupFuture startContainer() {
		InternalState2Starting.startIfInitialized(container, this);
		// container.state is read again after the transition, so the future comes from the state
		// the container moved to, not from this one.
		return container.state.startContainer();
	}

	@Override
	ContainerShutdownFuture stopContainer(Throwable cause) {
		InternalState4Stopping.shutdownAsynchronously(container, cause);
		return container.state.stopContainer(cause);
	}
}
