package org.fenlevo.container;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class, or a static create method, as a service.
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Service {

    /** A description of the service. */
    String description() default "";

    /** The type the service is registered as, {@code Class.class} for its own type. */
    Class<?> exposeAs() default Class.class;

    /** Whether the service is left out of the list of available services. */
    boolean hidden() default false;

    /** Whether child containers see the service. */
    boolean inherited() default true;

    /** Whether the service is registered only if no other service of its type is. */
    boolean onlyRegisterIfAbsent() default false;
}
