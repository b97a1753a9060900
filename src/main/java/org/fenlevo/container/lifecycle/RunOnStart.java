package org.fenlevo.container.lifecycle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes that the annotated method should be run when the container is started.
 * <p>
 * A method annotation with this annotation must not be invoked directly, as it will be invoked later when the container and all its
 * components has been initiated.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RunOnStart {
    // Defaults to false, so a method runs non-blocking unless it opts in.
    boolean blocking() default false;
}
