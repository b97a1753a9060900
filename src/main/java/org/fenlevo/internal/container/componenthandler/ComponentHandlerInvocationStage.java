package org.fenlevo.internal.container.componenthandler;

/**
 * The passes over all components in which the component handlers are invoked, in the order they happen.
 */
public enum ComponentHandlerInvocationStage {

    /** Injects fields and methods, while the container is initialized. */
    COMPONENT_INJECT,

    /** Initializes the components, while the container is initialized. */
    COMPONENT_INITIALIZE,

    /** Starts the components, while the container is starting. */
    COMPONENT_START,

    /** Runs the components, once the container is running. */
    COMPONENT_RUN,

    /** Stops the components, while the container is shutting down. */
    COMPONENT_STOP;
}
