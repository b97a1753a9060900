package org.fenlevo.container.lifecycle;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.fenlevo.container.Container;

/**
 * This class models a meta-component. MetaComponents make it possible to build components classes without having to specify your own
 * {@link Container} or {@link Container}.
 */
public abstract class AnnotatedMethodHandler<C extends Container, T extends Annotation, A> extends AbstractComponentHandler<C> {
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
     * Uses StartingAtLevel on the annotated method if present, else 1000, the same as
     * StartingAtLevel.DEFAULT.
     */
    public short getRunOrderOnStart(Method method, T annotation) {
        // @ StartingAtLevel
        if (method.isAnnotationPresent(StartingAtLevel.class)) {
            return method.getAnnotation(StartingAtLevel.class).value();
        }
        return StartingAtLevel.DEFAULT;
    }

    /**
     * Same rule as the start order, using StoppingAtLevel on the method with a default of 1000.
     */
    public short getRunOrderOnStop(Method method, T annotation) {
        // @ StoppingAtLevel at Method
        if (method.isAnnotationPresent(StoppingAtLevel.class)) {
            return method.getAnnotation(StoppingAtLevel.class).value();
        }
        return 1000;
    }

    /**
     * This method can be overridden to perform verification of the target method that the annotation is present on. This makes it possible to
     * fail fast if the target element of the annotation is of an invalid type.
     * <p>
     * By default this method performs no actions.
     * 
     * @param method
     *            the method that should be verified
     * @param annotation
     *            the annotation instance
     */
    public void verify(Method method, T annotation) {
        // noop
    }

    /**
     * Handed to each lifecycle call for one annotated method. The attachment lets a handler keep
     * its own state of type A between those calls.
     */
    public interface Context<C extends Container, T extends Annotation, A> {

        /**
         * Callable and Runnable forms, for APIs such as ExecutorService that accept those types.
         */
        Callable<?> createCallable();

        Runnable createRunnable();

        T getAnnotation();

        A getAttachment();

        C getContainer();

        Object getInstance();

        Method getMethod();

        <S> S getService(Class<S> type);

        Object invoke() throws InvocationTargetException;

        /**
         * Unlike invoke, this may wait, as its InterruptedException shows. In both, an exception
         * from the method surfaces as InvocationTargetException.
         */
        Object invokeBlocking() throws InvocationTargetException, InterruptedException;

        void setAttachment(A attachment);
    }
}
