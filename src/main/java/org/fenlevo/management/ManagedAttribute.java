package org.fenlevo.management;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used by management implementations
 */
@Target(ElementType.METHOD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ManagedAttribute {

    /**
     * @return The name to be exposed
     */
    String name() default "";

    /**
     * @return If the attribute is write-only
     */
    boolean isWriteOnly() default false;
}
