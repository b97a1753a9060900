package org.fenlevo.container.lifecycle;

import org.fenlevo.container.Container;

/**
 * This class models a meta-component. MetaComponents make it possible to build components classes without having to specify your own
 * {@link Container} or {@link Container}.
 */
public abstract class InstanceofHandler<C extends Container, T, A> extends AbstractComponentHandler<C> {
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

    public void componentStart(Context<C, T, A> context) throws Exception {}

    public void componentStop(Context<C, T, A> context) throws Exception {}

    /**
     * No annotation is consulted, so every implementation gets 1000 unless a subclass overrides
     * this.
     */
    public short getRunOrderOnStart(Class<?> implementation) {
        return 1000;
    }

    /**
     * Fixed at 1000 for the same reason as the start order.
     */
    public short getRunOrderOnStop(Class<?> implementation) {
        return 1000;
    }

    /**
     * getInstance is typed T here, whereas the annotated handlers' contexts return Object.
     */
    public interface Context<C extends Container, T, A> {

        A getAttachment();

        Container getContainer();

        T getInstance();

        <S> S getService(Class<S> type);

        void setAttachment(A attachment);
    }
}
