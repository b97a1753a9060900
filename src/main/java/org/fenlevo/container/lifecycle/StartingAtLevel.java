package org.fenlevo.container.lifecycle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates at what level a handler should be run when the container is started.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StartingAtLevel {

    /** The default starting level. */
    public static final int DEFAULT = 1000;

    /** Returns the starting level */
    short value() default DEFAULT;
}
