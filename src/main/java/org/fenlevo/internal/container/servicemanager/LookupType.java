package org.fenlevo.internal.container.servicemanager;

public enum LookupType {
    GET_SERVICE_CONTAINER,

    GET_SERVICE_SERVICEMANAGER,

    /** ComponentHandler injection of Constructors */
    GET_SERVICE_HANDLER,

    /** Other injection of constructor, field or methods */
    INJECT,

    /** ComponentHandler injection of field or method. */
    INJECT_ANNOTATION,

    /** ServiceManager.inject(Class) */
    INJECT_SERVICEMANAGER,

    /** ServiceManager.matchMember(Member, Object) */
    MATCH_SERVICEMANAGER,

    COMPONENT_GRAPH_RESOLVER;

    /**
     * Only INJECT_ANNOTATION skips annotation handlers, which keeps the Inject handler from
     * resolving its own element again.
     */
    public boolean injectHandlers() {
        return this != INJECT_ANNOTATION;
    }

    /**
     * Injecting lookups report ambiguity as ContainerInjectionException rather than
     * IllegalArgumentException.
     */
    public boolean isInjecting() {
        return this == INJECT || this == INJECT_ANNOTATION || this == INJECT_SERVICEMANAGER
                || this == MATCH_SERVICEMANAGER;
    }
}
