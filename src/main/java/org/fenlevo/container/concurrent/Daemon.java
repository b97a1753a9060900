package org.fenlevo.container.concurrent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that can be placed on methods that should be run in their own thread.
 * <p>
 * A method annotated with this annotation must not be invoked directly, as it will be invoked later when the container and all its components
 * have been initiated.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Daemon {

    /**
     * Returns the name of the thread. If no name is specified, which is the default, a default value will be used.
     * 
     * @return the name.
     */
    String name() default "";

    // Handle for a started daemon thread, as returned by ThreadManager.startNewDaemonThread. It
    // gives the resolved name and the live Thread.
    interface Info {
        String getName();

        Thread getThread();
    }
}
