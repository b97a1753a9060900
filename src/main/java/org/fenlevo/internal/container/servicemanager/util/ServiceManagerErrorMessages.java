/*
 * Builds the message strings for service-manager failures: an element that carries two conflicting
 * annotations, and an element that no service matched. Both messages pass the element through the
 * private format helper, so a parameter or member is described the same way in either.
 */
package org.fenlevo.internal.container.servicemanager.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Member;
import java.lang.reflect.Parameter;

import org.fenlevo.internal.container.servicemanager.LookupType;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * Error messages of the service managers.
 */
public final class ServiceManagerErrorMessages {

    /** Cannot instantiate. */
    private ServiceManagerErrorMessages() {}

    /** The element carries the annotations of two injecting handlers. */
    public static String moreThanOneAnnotation(AnnotatedElement element, Class<? extends Annotation> first,
            Class<? extends Annotation> second) {
        return format(element) + " cannot be annotated with both @" + first.getSimpleName() + " and @"
                + second.getSimpleName();
    }

    /** No service matched the element with the index. */
    public static String noMatch(AnnotatedElement element, int index, LookupType lookupType) {
        // The index and the lookup type's string form are appended in brackets after the formatted
        // element, so index 2 gives text ending in "[index = 2, lookup = " followed by the lookup
        // type.
        return "No service matched " + format(element) + " [index = " + index + ", lookup = " + lookupType + "]";
    }

    private static String format(AnnotatedElement element) {
        // Parameters are tested first, then members such as fields, methods and constructors; any
        // other element falls back to String.valueOf, which also turns a null element into "null".
        return element instanceof Parameter ? ReflectionFormatter.format((Parameter) element)
                : element instanceof Member ? ReflectionFormatter.format((Member) element) : String.valueOf(element);
    }
}
