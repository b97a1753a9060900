package org.fenlevo.management;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.management.MBeanOperationInfo;

/**
 * Used by management implementations
 */
@Target(ElementType.METHOD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ManagedOperation {

    /**
     * @return The name of the operation
     */
    String name() default "";

    /**
     * Impact of the operation as a plain int; MBeanOperationInfo.UNKNOWN is returned whenever the
     * annotation does not set it.
     */
    int impact() default MBeanOperationInfo.UNKNOWN;
}
