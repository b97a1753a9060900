/*
 * Writes lookup trace events for constructors and factory methods to standard out, one line per
 * event, rendering constructors, methods and parameters through ReflectionFormatter.
 */
package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import org.fenlevo.internal.lang.reflect.ReflectionFormatter;

/**
 * Prints a subset of events to standard out; the other events keep the no-op defaults.
 */
class PrintingInjectionPoints implements InjectionPoints {
    @Override
    public void locateConstructorOrFactoryMethodTrace(Class<?> type) {
        // The Class is concatenated directly, so its text comes from Class.toString, such as
        // "class a.B", rather than from ReflectionFormatter.
        System.out.println("Trying to locate a constructor or factory method for " + type);
    }

    @Override
    public void findFactoryMethods(Class<?> type) {
        System.out.println("Finding factory method for " + ReflectionFormatter.format(type));
    }

    @Override
    public void foundUnsatisfiableConstructorTrace(Class<?> type, Constructor<?> c, Parameter notSatisfiable) {
        // Names the constructor together with the parameter passed as not satisfiable.
        System.out.println("Constructor " + ReflectionFormatter.format(c) + " because of parameter " + ReflectionFormatter.format(notSatisfiable));
    }

    @Override
    public void foundUnsatisfiableFactoryMethodTrace(Class<?> type, Method m, Parameter notSatisfiable) {
        System.out.println("Method " + ReflectionFormatter.format(m) + " could not be satisfied");
    }

    /**
     * This method is not declared in InjectionPoints, so it is never reached through that
     * interface.
     */
    public void foundUnsatisfiableFactoryMethodTrace2(Class<?> type, Method m, Parameter notSatisfiable) {
        // The anonymous subclass captures the three parameters, which are effectively final, to
        // build its message.
        Node n = new Node() {

            @Override
            String toMessage() {
                return "Fooobar" + type + " " + m + " " + notSatisfiable;
            }
        };
        System.out.println(n);
    }

    /**
     * Subclasses supply the text through toMessage; the base class holds no state.
     */
    static abstract class Node {

        abstract String toMessage();

    }
}
