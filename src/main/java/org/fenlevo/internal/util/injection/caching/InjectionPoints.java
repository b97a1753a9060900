/*
 * Declares callbacks for tracing how a constructor or factory method is looked up and judged for a
 * type; every method has an empty default body, so an implementation overrides only the events it
 * needs.
 */
package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

public interface InjectionPoints {

    InjectionPoints DEFAULT = new PrintingInjectionPoints();

    /**
     * QUIET overrides nothing, so every event it receives is ignored.
     */
    InjectionPoints QUIET = new InjectionPoints() {
    };

    default void injectionStartClass(Class<?> type) {

    }

    default void locateConstructorOrFactoryMethodTrace(Class<?> type) {

    }

    default void findFactoryMethods(Class<?> type) {

    }

    default void foundSatisfiableFactoryMethod(Class<?> type, Method m) {

    }

    default void foundUnsatisfiableFactoryMethodTrace(Class<?> type, Method m, Parameter notSatisfiable) {

    }

    default void findConstructor(Class<?> type) {

    }

    default void foundSatisfiableConstructor(Class<?> type, Constructor<?> c) {
    }

    default void foundUnsatisfiableConstructorTrace(Class<?> type, Constructor<?> c, Parameter notSatisfiable) {

    }

}
