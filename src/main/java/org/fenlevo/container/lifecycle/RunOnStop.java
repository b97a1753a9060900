package org.fenlevo.container.lifecycle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated method should be run when the container is stopped.
 * <p>
 * Class methods with this annotation must not be invoked directly, as they will be invoked by the container.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RunOnStop {
    // Defaults to false, so a method runs non-blocking unless it opts in.
    boolean blocking() default false;
}
