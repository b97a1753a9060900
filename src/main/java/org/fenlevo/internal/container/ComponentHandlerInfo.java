/*
 * Resolves and caches the generic type information of a component handler class. getHandler is the
 * entry point: it checks a static map keyed by handler class and otherwise builds a new instance.
 * The constructor reads three type arguments: the container type (argument 0 of
 * AbstractComponentHandler), the trait (argument 1 of whichever base handler interface the class
 * implements) and the attachment type (argument 2 of that interface). Invalid generics raise
 * IllegalArgumentException, so no instance is created. Every class is held through a
 * WeakReference, so the getters return null once that class has been collected.
 */
package org.fenlevo.internal.container;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.Objects;

import org.fenlevo.container.Container;
import org.fenlevo.container.lifecycle.AbstractComponentHandler;
import org.fenlevo.container.lifecycle.AnnotatedClassHandler;
import org.fenlevo.container.lifecycle.AnnotatedFieldOrParameterInjector;
import org.fenlevo.container.lifecycle.AnnotatedMethodHandler;
import org.fenlevo.container.lifecycle.InstanceofHandler;
import org.fenlevo.internal.lang.reflect.AnnotationUtil;
import org.fenlevo.internal.lang.reflect.GenericsUtil;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.concurrent.CopyOnWriteWeakHashMap;

/**
 * Information about a component handler.
 */
public final class ComponentHandlerInfo {

    /** A cache of all handler info, indexed by their handler type. */
    private final static CopyOnWriteWeakHashMap<Class<?>, ComponentHandlerInfo> CACHE = new CopyOnWriteWeakHashMap<>();

    /** The type of attachment supported by this handler. */
    private final WeakReference<Class<?>> attachmentType;

    /** The type of container supported by this handler. */
    private final WeakReference<Class<? extends Container>> containerType;

    /** The type of the handler. */
    private final WeakReference<Class<? extends AbstractComponentHandler<? extends Container>>> handlerType;

    /** The primary trait of the handler. */
    private final WeakReference<Class<?>> trait;

    /**
     * The container type is checked first, so a handler without container generics fails with that
     * message before any trait checks run. findTrait and findAttachmentType each call
     * findHandlerType again and therefore pick the same base interface.
     */
    ComponentHandlerInfo(Class<? extends AbstractComponentHandler<? extends Container>> handlerType) {
        this.handlerType = new WeakReference<>(handlerType);
        // containerType
        Class<? extends Container> containerType = findContainerType(handlerType);
        this.containerType = new WeakReference<>(containerType);

        Class<?> trait = findTrait(handlerType);
        this.trait = new WeakReference<>(trait);

        Class<?> attachmentType = findAttachmentType(handlerType);
        this.attachmentType = new WeakReference<>(attachmentType);
    }

    /**
     * Returns the primary trait of the component handler cast to an annotation type. If the handler implements
     * {@link AnnotatedClassHandler}, {@link AnnotatedMethodHandler} or
     * {@link AnnotatedFieldOrParameterInjector} the trait is the annotation type the handler is interested in.
     * 
     * @return the primary trait of the component handler
     * 
     * @see InstanceofHandler
     * @see AnnotatedClassHandler
     * @see AnnotatedFieldOrParameterInjector
     * @see AnnotatedMethodHandler
     */
    @SuppressWarnings("unchecked")
    public Class<? extends Annotation> getAnnotationTrait() {
        // The cast is not checked at runtime. Only for annotation-based handlers has findTrait
        // confirmed that the trait is an annotation type; for an InstanceofHandler it can be any
        // class.
        return (Class<? extends Annotation>) getTrait();
    }

    /**
     * This getter and the three below return WeakReference.get(), which is null once the
     * referenced class has been garbage collected.
     */
    public Class<?> getAttachmentType() {
        return attachmentType.get();
    }

    public Class<? extends Container> getContainerType() {
        return containerType.get();
    }

    public Class<? extends AbstractComponentHandler<? extends Container>> getImplementation() {
        return handlerType.get();
    }

    public Class<?> getTrait() {
        return trait.get();
    }

    /**
     * Compares by identity, which is sufficient for enum constants such as ElementType. An empty
     * array yields false.
     */
    static boolean containsSame(Object element, Object[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads type argument index 2 of the matched base interface. Unlike the container type and the
     * trait, the result is not validated here.
     */
    private static Class<?> findAttachmentType(Class<?> type) {
        return GenericsUtil.getTypeOfArgument(findHandlerType(type), type, 2);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Container> findContainerType(Class<?> type) {
        // Index 0 of AbstractComponentHandler is the container type. A null result means no
        // resolvable generic argument, and a type outside the Container hierarchy is also
        // rejected.
        Class<? extends Container> c = (Class<? extends Container>) GenericsUtil.getTypeOfArgument(AbstractComponentHandler.class, type, 0);
        if (c == null) {
            throw new IllegalArgumentException("Handler of type " + type.getCanonicalName() + " does not have any generic information about the type of container it supports");
        } else if (!Container.class.isAssignableFrom(c)) {
            throw new IllegalArgumentException("The generic container argument of handler of type " + type.getCanonicalName() + " is not assignable to "
                    + Container.class.getCanonicalName());
        }
        return c;
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, a class implementing
     * both AnnotatedMethodHandler and InstanceofHandler is treated as an AnnotatedMethodHandler.
     */
    private static Class<?> findHandlerType(Class<?> c) {
        if (AnnotatedClassHandler.class.isAssignableFrom(c)) {
            return AnnotatedClassHandler.class;
        } else if (AnnotatedMethodHandler.class.isAssignableFrom(c)) {
            return AnnotatedMethodHandler.class;
        } else if (AnnotatedFieldOrParameterInjector.class.isAssignableFrom(c)) {
            return AnnotatedFieldOrParameterInjector.class;
        } else if (InstanceofHandler.class.isAssignableFrom(c)) {
            return InstanceofHandler.class;
        } else {
            throw new IllegalArgumentException("Unknown handler type, type = " + c.getCanonicalName());
        }
    }

    private static Class<?> findTrait(Class<?> handlerType) {
        Class<?> baseHandlerType = findHandlerType(handlerType);
        Class<?> c = GenericsUtil.getTypeOfArgument(baseHandlerType, handlerType, 1);
        if (c == null) {
            throw new IllegalArgumentException("Handler of type " + ReflectionFormatter.format(handlerType)
                    + " does not have any generic information about the type of container it supports");
        } else if (baseHandlerType == InstanceofHandler.class) {
            return c;
        }
        // The trait must be an annotation type that is retained at runtime; otherwise reflection
        // could not see it on components.
        AnnotationUtil.validateIsAnnotationType(c);
        AnnotationUtil.validateRetentionPolicy(c, RetentionPolicy.RUNTIME);
        Target t = c.getAnnotation(Target.class);
        // An annotation without @Target is accepted without any element-kind check.
        if (t == null) {
            return c;
        } else {
            // @Target must include the element kind the handler works on: TYPE for class handlers,
            // METHOD for method handlers, and FIELD, PARAMETER or METHOD for injectors. For
            // example, @Target(FIELD) on an AnnotatedMethodHandler trait throws
            // IllegalArgumentException with no message.
            if (baseHandlerType == AnnotatedClassHandler.class) {
                if (!containsSame(ElementType.TYPE, t.value())) {
                    throw new IllegalArgumentException();
                }
            } else if (baseHandlerType == AnnotatedMethodHandler.class) {
                if (!containsSame(ElementType.METHOD, t.value())) {
                    throw new IllegalArgumentException();
                }
            } else {
                if (!containsSame(ElementType.FIELD, t.value()) && !containsSame(ElementType.PARAMETER, t.value()) && !containsSame(ElementType.METHOD, t.value())) {
                    throw new IllegalArgumentException();
                }
            }
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    public static ComponentHandlerInfo getHandler(Class<?> handlerType) {
        Objects.requireNonNull(handlerType);
        // A plain lookup is tried first, so already-cached handlers skip computeIfAbsent.
        ComponentHandlerInfo ch = CACHE.get(handlerType);
        if (ch != null) {
            return ch;
        } else {
            // The cast is unchecked. A class that is not a handler is still rejected by
            // findContainerType or findHandlerType inside the constructor, which throws
            // IllegalArgumentException.
            return CACHE.computeIfAbsent(handlerType, t -> new ComponentHandlerInfo((Class<? extends AbstractComponentHandler<? extends Container>>) handlerType));
        }
    }
}
