package org.fenlevo.container.lifecycle;

import java.lang.annotation.Annotation;

import org.fenlevo.container.Container;

/**
 * This class models a meta-component. MetaComponents make it possible to build components classes without having to specify your own
 * {@link Container} or {@link Container}.
 */
public abstract class AnnotatedClassHandler<C extends Container, T extends Annotation, A> extends AbstractComponentHandler<C> {
    /**
     * This component is called when the first step of the inject phase is encountered. In this step the different components register their
     * injection sites, using an update to the binding manager if needed. Also, when this method is called the components should start their
     * own containers in order to support hierarchical containers.
     * 
     * @param context
     *            the component injection context
     * @throws Exception
     *             propagated to the surrounding container for resolution. See references to subclasses of Exception for error handling.
     */
    public void componentInject(Context<C, T, A> context) throws Exception {}

    /**
     * This component is called when the first step of the initialization phase is encountered. This method should perform any work needed to
     * initialize the component.
     * 
     * @param context
     *            the component injection context
     * @throws Exception
     *             propagated to the surrounding container for resolution. See references to subclasses of Exception for error handling.
     */
    public void componentInitialize(Context<C, T, A> context) throws Exception {}

    /**
     * This component is called when it is time to start the container if it has something to run. the container must not go beyond this method
     * before the started instance wants to complete the start phase. However, some component might not be dependent of other components being
     * able to run, therefore this method is not associated with a synchronvious order. If the component has something that needs to be run
     * sequentially, like spawning a number of threads, it must be done in the {@link #componentStart(Context)} method instead which is
     * synchronvious.
     * <p>
     * If a container does not have a need to start something, this method can safely be ignored.
     * 
     * @param context
     *            the component injection context
     * @throws Exception
     *             propagated to the surrounding container for resolution. See references to subclasses of Exception for error handling.
     */
    public void componentRun(Context<C, T, A> context) throws Exception {}

    /**
     * Called when the container starts; the default does nothing. Per the componentRun doc this
     * step runs in order, so sequential work such as spawning threads belongs here.
     */
    public void componentStart(Context<C, T, A> context) throws Exception {}

    /**
     * Called when the container stops; the default does nothing.
     */
    public void componentStop(Context<C, T, A> context) throws Exception {}

    /**
     * Uses StartingAtLevel on the implementation class if present, else 1000, the same as
     * StartingAtLevel.DEFAULT. The annotation argument is unused here but available to overrides.
     */
    public short getRunOrderOnStart(Class<?> implementation, T annotation) {
        // @ StartingAtLevel
        if (implementation.isAnnotationPresent(StartingAtLevel.class)) {
            return implementation.getAnnotation(StartingAtLevel.class).value();
        }
        return StartingAtLevel.DEFAULT;
    }

    /**
     * Same rule as the start order, using StoppingAtLevel with a default of 1000.
     */
    public short getRunOrderOnStop(Class<?> implementation, T annotation) {
        // @ StoppingAtLevel at Class
        if (implementation.isAnnotationPresent(StoppingAtLevel.class)) {
            return implementation.getAnnotation(StoppingAtLevel.class).value();
        }
        return 1000;
    }

    /**
     * This method can be overridden to perform verification of the target class that the annotation is present on. This makes it possible to
     * fail fast if the target element of the annotation is of an invalid type.
     * <p>
     * By default this method performs no actions.
     * 
     * @param clazz
     *            the class that should be verified
     * @param annotation
     *            the annotation instance
     */
    public void verify(Class<?> clazz, T annotation) {
        // noop
    }

    /**
     * Handed to each lifecycle call for one annotated component. The attachment lets a handler
     * keep its own state of type A between those calls.
     */
    public interface Context<C extends Container, T extends Annotation, A> {

        T getAnnotation();

        A getAttachment();

        Container getContainer();

        Object getInstance();

        <S> S getService(Class<S> type);

        void setAttachment(A attachment);
    }
}
