package org.fenlevo.container.spi;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerShutdownFuture;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.internal.container.unsafe.ContainerSecrets;

/**
 * Abstract class providing a good starting point for implementing containers.
 */
public abstract class AbstractContainer implements Container {

    /** The lock used by the container awaiting state changes. See {@link #awaitState(State, long, TimeUnit)}. */
    final ReentrantLock lock = new ReentrantLock();

    /** A condition used (in combination with {@link #lock}) for waiting on state changes. */
    final Condition awaitState = lock.newCondition();

    /** The parent container, if this is a child container. Or null if this is a root container. */
    final AbstractHierarchicalContainer parent;

    /** The type of container. */
    final Class<? extends Container> type;

    /** The name of the container. Typically used by child-containers, but root containers also has a name. */
    volatile String name;

    /** The container's classloader. */
    final ClassLoader classLoader;

    /**
     * The current internal state the container is in. If writing to this field, use {@link #lock} to make sure no one
     * is reading or changing the state at the same time.
     */
    volatile InternalState state;

    /** An instance of {@link ContainerSecrets} for a container. */
    final ContainerSecrets secrets;

    /**
     * Should only be called from a constructor of a container which is guaranteed to extend this class. This
     * constructor does the following: Update {@link #parent}, {@link #classLoader}, {@link #type}, {@link #name} and
     * {@link #secrets}. Finally sets the state to {@link InternalState0Constructor} and then to the state returned by
     * initializing it with the configuration.
     * 
     * @param configuration
     *            the configuration to use used for initializing the container
     * @param composer
     *            direct access to some private fields in the container
     * @throws NullPointerException
     *             if any of the specified arguments are null, or if the configuration returns a null container type
     */
    public AbstractContainer(AbstractContainerConfiguration<?> configuration, ContainerComposer composer) {

        // requireNonNull on configuration + composer
        Objects.requireNonNull(configuration, "configuration is null");
        // Both arguments are checked before anything is read from them, so a null fails here and
        // not partway through construction.
        Objects.requireNonNull(composer, "composer is null");

        // Assign parent
        HierarchicalContainer parent = composer.getParent();
        // The parent field is typed as AbstractHierarchicalContainer, so any other
        // HierarchicalContainer is rejected here before the cast below. A null parent means this
        // is a root container.
        if (parent != null && !(parent instanceof AbstractHierarchicalContainer)) {
            throw new IllegalArgumentException("Cannot use " + parent.getClass().getCanonicalName()
                    + " as a parent. The parent must extend " + AbstractHierarchicalContainer.class.getCanonicalName());
        }
        this.parent = (AbstractHierarchicalContainer) parent;

        // Set container classloader
        this.classLoader = composer.getClassLoader();

        // Set container type
        this.type = Objects.requireNonNull(configuration.getContainerType(),
                "configuration.getContainerType() is null");

        // Set container name
        this.name = composer.getName();

        // Create a ContainerSecret instance
        this.secrets = new ContainerSecrets(this);

        // State is set before init runs, so that calls made during initialization (getState,
        // getService, addChild) see a non-null state. They also see this container as still under
        // construction.
        InternalState0Constructor constructor = new InternalState0Constructor(this, composer);
        state = constructor;

        // Initialize the actual container
        state = constructor.init(configuration);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean awaitState(Container.State state, long timeout, TimeUnit unit) throws InterruptedException {
        // A zero or negative timeout still returns true if the state has already been reached.
        // Otherwise it returns false without waiting.
        long nanos = unit.toNanos(timeout);
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // States are compared by ordinal, so this relies on Container.State being declared in
            // lifecycle order. A wait for an earlier state is satisfied by any later one.
            while (state.ordinal() > getState().ordinal()) {
                if (nanos <= 0L) {
                    return false;
                }
                // awaitNanos returns the time left, so spurious wakeups loop back and only wait
                // out the remainder.
                nanos = awaitState.awaitNanos(nanos);
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final HierarchicalContainer getParent() {
        return parent;
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public final <T> T getService(Class<T> serviceType) {
        // A null serviceType fails here, before the Object.class check and before the state is
        // asked.
        Objects.requireNonNull(serviceType, "serviceType is null");

        // serviceType may be a primitive class. So we cannot do a runtime check to verify T's value
        // However Object.class is always going to be a problem

        if (serviceType == Object.class) {
            throw new IllegalArgumentException(
                    "Object.class is not a valid argument to this method, because it matches all services.");
        }
        return state.getService(serviceType);
    }

    /** {@inheritDoc} */
    @Override
    public final Container.State getState() {
        return state.getState();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean hasService(Class<?> serviceType) {
        return state.hasService(serviceType);
    }

    /** {@inheritDoc} */
    @Override
    public final ContainerStartupFuture start() {
        return state.startContainer();
    }

    /** {@inheritDoc} */
    @Override
    public final ContainerShutdownFuture shutdown() {
        // A null cause marks an ordinary shutdown. The overload below rejects null, so the two
        // stay distinct.
        return state.stopContainer(null);
    }

    /** {@inheritDoc} */
    @Override
    public final ContainerShutdownFuture shutdown(Throwable cause) {
        return state.stopContainer(Objects.requireNonNull(cause, "cause is null"));
    }

    /**
     * Checks that the container is in a running state, blocks the current thread if the container is in the process of
     * starting up.
     * 
     * @param throwExceptionIfShutdown
     *            throws an exception if the container is in some kind of shutdown
     * @return true if the container is in a running state, otherwise false
     */
    protected boolean checkRunningBlocking(boolean throwExceptionIfShutdown) {
        // This spins, yielding each pass, and re-reads the volatile state every time. It ends when
        // the state is running, when the current state's own check returns false, or when that
        // check throws.
        for (;;) {
            InternalState state = this.state;
            if (state instanceof InternalState3Running) {
                return true;
            } else if (!state.checkRunningBlocking(throwExceptionIfShutdown)) {
                return false;
            }
            Thread.yield();
        }
    }

    // The following methods are hooks.

    /**
     * Invoked right before a state-change to a new state is performed.
     * 
     * @param currentState
     *            the current state which the container is in
     * @param nextState
     *            the state the container will be transitioned to
     */
    protected void beforeStateChange(Container.State currentState, Container.State nextState) {}

    /**
     * Invoked right after a state-change to a new state has been performed.
     * 
     * @param oldState
     *            the previous state the container was in
     * @param newState
     *            the new state the container is in
     */
    protected void afterStateChange(Container.State oldState, Container.State newState) {}

    /**
     * The finalize method is overridden to automatically call {@link #shutdown()} upon garbage collection.
     * <p>
     * Caution: the finalize method is not guaranteed to be called, unless you are working in an unmanaged environment
     * (such a complete embedded system), where you do not know when the virtual machine shuts down.
     * <p>
     * For all other applications (or languages), you should call {@link #shutdown()} yourself. But don't rely on the
     * finalize method to call it automatically, because there is no guarantee that it will happen.
     */
    @Override
    protected void finalize() {
        // The shutdown call is skipped once the container already reports a shutdown state.
        if (!getState().isShutdown()) {
            shutdown();
        }
    }
}
