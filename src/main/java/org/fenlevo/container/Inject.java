package org.fenlevo.container;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field, parameter or setter into which a service is injected.
 */
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Inject {

    /** The path of the container to take the service from, {@code ".."} for the parent, empty for this container. */
    String container() default "";

    /** Whether null is injected if there is no such service, instead of failing. */
    boolean optional() default false;
}
