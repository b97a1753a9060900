/*
 * The base for states after initialization. It carries the handler manager, service manager and
 * resource manager, and the copy constructor passes them on unchanged, so every later state of a
 * container shares the same instances. It also holds the running check shared by the stopping and
 * terminated states.
 */
package org.fenlevo.container.spi;

import org.fenlevo.container.IllegalContainerStateException;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.resourcemanager.DefaultResourceManager;
import org.fenlevo.internal.container.servicemanager.DefaultInternalServiceManager;

/** State common to most other states */
abstract class InternalStateCommon extends InternalState {

	final ComponentHandlerManager handlers;

	final DefaultInternalServiceManager serviceManager;

	final DefaultResourceManager resourceManager;

	InternalStateCommon(AbstractContainer container, ComponentHandlerManager handlers, DefaultInternalServiceManager serviceManager,
			DefaultResourceManager resourceManager) {
		super(container);
		this.handlers = handlers;
		this.serviceManager = serviceManager;
		this.resourceManager = resourceManager;
	}

	InternalStateCommon(InternalStateCommon from) {
		super(from.container);
		this.handlers = from.handlers;
		this.serviceManager = from.serviceManager;
		this.resourceManager = from.resourceManager;
	}

	@Override
	final boolean hasService(Class<?> type) {
		return serviceManager.hasService(container, type);
	}

	boolean checkRunningWhenShutdown(InternalState2Starting startFailed,
			boolean failIfShutdown) {
		// A recorded start failure takes precedence and always throws, even when failIfShutdown is
		// false. Otherwise it throws only if asked, and else returns false.
		if (startFailed != null) {
			throw new IllegalContainerStateException(container.type.getSimpleName() + " [" + container.getName()
					+ "] failed to start", startFailed.getException());
		} else if (failIfShutdown) {
			throw new IllegalContainerStateException(container.type.getSimpleName() + " [name=" + container.getName()
					+ "] has been shutdown, cannot invoke method");
		} else {
			return false;
		}
	}
}
