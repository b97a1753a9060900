/*
 * Keeps a container's named children in one concurrent map. addChild reserves the name with a
 * CompletableFuture placeholder and has the child configuration build the container. The creation
 * listener addedByChild then swaps in the real child under the parent's lock, and a failed build
 * removes the placeholder. Lookups and iteration skip placeholders, and removeChild shuts a
 * running child down before dropping its entry, matching both name and instance.
 */
package org.fenlevo.container.spi;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlevo.container.Container;
import org.fenlevo.container.HierarchicalContainer;
import org.fenlevo.container.IllegalContainerStateException;

/**
 * Abstract implementation for a {@link HierarchicalContainer}.
 */
public abstract class AbstractHierarchicalContainer extends AbstractContainer implements HierarchicalContainer {

    /**
     * All children, keyed by name. While a child is being added the value is a {@link CompletableFuture}, which is
     * replaced by the child container once it has been created.
     */
    final ConcurrentHashMap<String, Object> children = new ConcurrentHashMap<>();

    /**
     * Constructs a new instance of this class.
     *
     * @param configuration
     *            the configuration to use used for initializing the container
     * @param composer
     *            an instance of {@link ContainerComposer}
     */
    public AbstractHierarchicalContainer(AbstractHierarchicalContainerConfiguration<?> configuration,
            ContainerComposer composer) {
        super(configuration, composer);
    }

    /** {@inheritDoc} */
    @Override
    public final <S extends Container> S addChild(AbstractContainerConfiguration<S> childConfiguration) {
        Objects.requireNonNull(childConfiguration, "childConfiguration is null");

        // A parent still inside its own constructor cannot take children, because its state object
        // is not yet the initialized one.
        if (state instanceof InternalState0Constructor) {
            throw new IllegalContainerStateException("Cannot add a child while constructing the parent container");
        }

        if (getState().isShutdown()) {
            throw new IllegalContainerStateException("Cannot add a child after a container has been shutdown");
        }

        // The composer carries this container as the parent, and its name becomes the key in
        // children.
        ContainerComposer composer = new ContainerComposer(childConfiguration, this);

        String name = composer.getName();
        Object existing;

        // putIfAbsent reserves the name atomically. A competing add of the same name finds the
        // placeholder and gets IllegalStateException, or finds the finished child and gets
        // IllegalArgumentException.
        CompletableFuture<Container> cf = new CompletableFuture<>();
        if ((existing = children.putIfAbsent(name, cf)) != null) {
            if (existing instanceof Container) {
                throw new IllegalArgumentException("A child container with the name '" + name + "' already exists.");
            } else {
                throw new IllegalStateException(
                        "A child container with the same '" + name + "' is already being added.");
            }
        }

        // create0 runs this listener right after the factory returns, so the placeholder is
        // replaced before create0 returns to this method.
        composer.onCreation = c -> addedByChild(name, cf, (AbstractContainer) c);

        S created = null;
        try {
            created = childConfiguration.create0(composer);
        } catch (Throwable t) {
            // The two-argument remove drops the entry only while it still holds this placeholder.
            // This is also how a child rejected by addedByChild leaves the map, since that
            // exception propagates out of create0 to here.
            children.remove(name, cf);
            cf.completeExceptionally(t);
            throw t;
        }

        // A child added to a parent that is already starting or running is started at once.
        if (getState().isAnyOf(State.STARTING, State.RUNNING)) {
            created.start();
        }
        return Objects.requireNonNull(created);
    }

    /** Invoked by the composer's creation listener once a child container has been created. */
    final void addedByChild(String name, CompletableFuture<Container> cf, AbstractContainer child) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Once the parent is shut down, the new child is shut down and the exception unwinds
            // through create0 into addChild's cleanup.
            if (getState().isShutdown()) {
                child.shutdown();
                // Removed from child list by the caller
                throw new IllegalContainerStateException(
                        "This container has been shutdown, cannot add a child container");
            }
            // compute overwrites the placeholder with the child, and completing cf then releases
            // anything waiting on that placeholder.
            children.compute(name, (key, value) -> {
                return child;
            });
            cf.complete(child);
        } finally {
            lock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final Container getChild(String path) {
        ConcurrentHashMap<String, Object> children = this.children;
        if (children == null) {
            return null;
        }
        Object value;
        Container container;
        do {
            // An absent name and an in-progress placeholder both give null here, since neither is
            // a Container.
            value = children.get(path);
            if (!(value instanceof Container)) {
                return null;
            }
            container = (Container) value;
            // It might have been changed to some other container while we did the get, so we have to check the name
        } while (!container.getName().equals(path));
        return container;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean hasChild(String path) {
        return getChild(path) != null;
    }

    /** {@inheritDoc} */
    @Override
    public final Iterator<Container> iterator() {
        ConcurrentHashMap<String, Object> children = this.children;
        if (children == null) {
            return Collections.emptyIterator();
        }
        // Iteration over ConcurrentHashMap values is weakly consistent: children added or removed
        // meanwhile may or may not appear, and no ConcurrentModificationException is thrown.
        Iterator<Object> iter = children.values().iterator();
        return new Iterator<Container>() {
            Container latest;
            // The first element is fetched eagerly, so hasNext is a null check and each next call
            // looks one element ahead.
            Container next = next0();

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Container next() {
                Container result = latest = next;
                if (result == null) {
                    throw new NoSuchElementException();
                }
                next = next0();
                return result;
            }

            protected Container next0() {
                while (iter.hasNext()) {
                    Object o = iter.next();
                    // Placeholder futures for children still being created are skipped.
                    if (Container.class.isInstance(o)) {
                        return (Container) o;
                    }
                }
                return null;
            }

            @Override
            public void remove() {
                // remove is allowed once per call to next, because latest is cleared after use.
                if (latest == null) {
                    throw new IllegalStateException();
                }
                // This goes through removeChild, so a running child is shut down first and its
                // entry may stay visible until that finishes.
                removeChild(latest);
                latest = null;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public final void removeChild(Container container) {
        Objects.requireNonNull(container, "container is null");
        if (container == this) {
            throw new IllegalArgumentException("Cannot remove container from itself");
        } else if (container.getParent() == null) {
            throw new IllegalArgumentException("The specified container has no parent");
        } else if (container.getParent() != this || !(container instanceof AbstractContainer)) {
            throw new IllegalArgumentException("The specified container is not a child of this container");
        }

        // A terminated child is removed right away, otherwise it is removed once it has shut down
        if (container.getState() == State.TERMINATED) {
            removeChild0(container);
        } else {
            // The entry is removed on another thread only after the shutdown future completes.
            container.shutdown().thenRunAsync(() -> removeChild0(container));
        }
    }

    /** Removes a child container from {@link #children}. */
    private void removeChild0(Container container) {
        // Matching the instance as well as the name keeps a newer child that reused the name from
        // being removed.
        children.remove(container.getName(), container);
    }
}
