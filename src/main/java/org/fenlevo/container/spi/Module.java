package org.fenlevo.container.spi;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;
import java.util.Objects;

/**
 * A named module that configures a container using a {@link ContainerComposer}.
 */
public abstract class Module {

    /** The name of the container. */
    final String name;

    /**
     * Create a new container.
     * 
     * @param name
     *            the name of the container
     * @throws NullPointerException
     *             if the specified name is <tt>null</tt>
     */
    public Module(String name) {
        // The name is fixed at construction and is never null, so getName needs no null check.
        this.name = Objects.requireNonNull(name);
    }

    /**
     * Subclasses supply the container's configuration through the given composer; this is the only
     * abstract hook a module must implement.
     */
    protected abstract void configure(ContainerComposer composer);

    /**
     * The container initialization failed.
     * <p>
     * The default implementation of this method does nothing.
     * 
     * @param exception
     *            the exception that caused the container initialization to
     *            fail
     */
    protected void containerInitializationFailed(Throwable exception) {}

    /**
     * Returns the name of the container.
     * 
     * @return the name of the container
     */
    public final String getName() {
        return name;
    }

    /**
     * Overriding this method can be used to inspect the annotated elements of
     * the container.
     * <p>
     * The default implementation of this method does nothing.
     * 
     * @param elements
     *            a collection of all the annotated elements that the container
     *            has
     */
    protected void test(Collection<AnnotatedElement> elements) {}
}
