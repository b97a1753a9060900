package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.IllegalContainerStateException;
import org.fenlevo.container.ServiceManager;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerInvocationStage;
import org.fenlevo.internal.container.componenthandler.ComponentHandlerManager;
import org.fenlevo.internal.container.resourcemanager.DefaultResourceManager;
import org.fenlevo.internal.container.servicemanager.DefaultInternalServiceManager;
import org.fenlevo.internal.container.servicemanager.InternalServiceManager;
import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.container.servicemanager.RegisteredService;
import org.fenlevo.internal.container.servicemanager.injectionboot.ComponentGraph;

/**
 * State while the container is being constructed. The composer collects components, and init turns
 * them into service managers. Start, stop and checkRunningBlocking are rejected.
 */
class InternalState0Constructor extends InternalState {

    /** The composers used for creating the container. */
    final ContainerComposer composer;

    /**
     * Provides access to the services of the container. Set while the container is being initialized, null before that.
     */
    InternalServiceManager ism;

    InternalState0Constructor(AbstractContainer container, ContainerComposer composer) {
        super(container);
        this.composer = composer;
        // Default services and modules for the container type are loaded before the built-in
        // registrations below.
        composer.loadDefaults(container.type);

        // The container itself is registered as a service
        composer.register(ServiceBuilder.create(container).setExposedType(container.type).setInherited(false)
                .setDescription("The container that are managing the services").createComponent());

        // Add the default ResourceManager of the container
        composer.register(ServiceBuilder.create(new DefaultResourceManager()).setInherited(false).setHidden(true).createComponent());

        // Add the secrets of the container
        composer.registerService(container.secrets);

        // The composer itself is registered as a dependency
        composer.registerDependency(composer);
    }

    /** {@inheritDoc} */
    @Override
    boolean checkRunningBlocking(boolean failIfShutdown) {
        throw new IllegalContainerStateException("Cannot call this method while initializing the container.");
    }

    final Runnable createHandlerRunner(InternalServiceManager sm, ComponentHandlerInvocationStage stage, CompletableFuture<?> csf, Container.State state,
            ComponentHandlerManager handlers, DefaultResourceManager resourceManager) {
        return handlers.create(container, stage, sm, state, csf, container.classLoader, container.type, resourceManager);
    }

    /** {@inheritDoc} */
    @Override
    <T> T getService(Class<T> type) {
        // ism is set only once init0 has verified the graph. A service constructor calling back
        // into the container therefore gets this error.
        if (ism == null) {
            throw new IllegalContainerStateException("Cannot call this method from the constructor of a service");
        } else {
            return ism.getService(type, LookupType.GET_SERVICE_CONTAINER);
        }
    }

    /** {@inheritDoc} */
    @Override
    Container.State getState() {
        return Container.State.INITIALIZED;
    }

    /** {@inheritDoc} */
    @Override
    boolean hasService(Class<?> type) {
        // Before init0 sets ism, fails as getService does.
        if (ism == null) {
            throw new IllegalContainerStateException("Cannot call this method from the constructor of a service");
        }
        return ism.hasService(container, type);
    }

    /**
     * A runtime exception is reported to each composer module, then rethrown unchanged. Errors and
     * checked throwables skip the modules. If a module's hook throws, later modules are not
     * notified.
     */
    InternalState1Initialized init(AbstractContainerConfiguration<?> configuration) {
        try {
            return init0(configuration);
        } catch (RuntimeException e) {
            for (Module m : composer.getModules()) {
                m.containerInitializationFailed(e);
            }
            throw e;
        }
    }

    /**
     * Order matters here: modules configure the composer, then the graph is verified, services are
     * instantiated, injected and initialized, and finally the last service manager replaces the
     * bootstrap one.
     */
    InternalState1Initialized init0(AbstractContainerConfiguration<?> configuration) {

        // Let every module configure the composer
        for (Module m : composer.getModules()) {
            m.configure(composer);
        }

        // The services of the parent container are merged into the component graph
        InternalServiceManager parentServiceManager = container.parent == null ? null : ((InternalStateCommon) container.parent.state).serviceManager;
        ComponentGraph dg = new ComponentGraph(container, parentServiceManager);

        ServiceManager serviceManager = dg.getServiceManagerReal();

        composer.setServiceManager(serviceManager);

        dg.addComponent(Component.fromService(serviceManager));

        // Components marked as resources are left out of the graph.
        composer.getRegisteredComponents().stream().filter(e -> !e.isResource()).forEach(c -> dg.addComponent(c));

        ArrayList<RegisteredService> withDependencies = new ArrayList<>();
        ArrayList<RegisteredService> withoutDependencies = new ArrayList<>();

        // Verify the graph and get back an initial service manager
        ism = dg.verify();

        // Let the modules of the configuration test the components
        for (Module m : configuration.getModules()) {
            // These are the configuration's modules, not the composer's. They see the graph after
            // verification, and a throw here still reaches the composer modules' failure hook
            // through init.
            m.test(dg.getComponentClasses());
        }

        // Instantiates services into withDependencies & withoutDependencies
        dg.instantiate(withDependencies, withoutDependencies, serviceManager);

        // bsm holds only the services that have dependencies, and it stands in for the graph's
        // service manager during injection and initialization.
        DefaultInternalServiceManager bsm = new DefaultInternalServiceManager(dg, container, parentServiceManager,
                withDependencies.toArray(new RegisteredService[0]));
        dg.replaceSMWith(bsm);

        // The resource manager registered in the constructor
        DefaultResourceManager resourceManager = composer.getService(DefaultResourceManager.class);

        // Relies on the DefaultResourceManager registered in the constructor being found through
        // the composer.
        resourceManager.init(configuration, composer, composer);

        ComponentHandlerManager handlers = new ComponentHandlerManager();

        // Inject all depencencies into the services
        // Injection finishes for every service before any initialization runs.
        createHandlerRunner(bsm, ComponentHandlerInvocationStage.COMPONENT_INJECT, null, Container.State.INITIALIZED, handlers, resourceManager).run();

        // Initialize all the services that have dependencies on other services
        createHandlerRunner(bsm, ComponentHandlerInvocationStage.COMPONENT_INITIALIZE, null, Container.State.INITIALIZED, handlers,
                resourceManager).run();

        // The final manager holds the services without dependencies. It replaces bsm and is passed
        // on to the initialized state.
        DefaultInternalServiceManager last = new DefaultInternalServiceManager(dg, container, parentServiceManager,
                withoutDependencies.toArray(new RegisteredService[0]));
        bsm.replaceSMWith(last);

        return new InternalState1Initialized(this, handlers, last, resourceManager);
    }

    /** {@inheritDoc} */
    @Override
    ContainerStartupFuture startContainer() {
        throw new IllegalContainerStateException("Cannot call container.start() while initializing the container."
                + " The container must be fully constructed before trying to start it");
    }

    /** {@inheritDoc} */
    @Override
    ContainerShutdownFuture stopContainer(Throwable shutdownReason) {
        throw new IllegalContainerStateException("Cannot call container.shutdown() while initializing the container."
                + " Throw a runtime exception instead, to avoid the container being constructed");
    }

}
