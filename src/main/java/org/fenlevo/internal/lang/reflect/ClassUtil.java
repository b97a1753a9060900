package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.fenlevo.internal.util.ThrowableUtil;

/**
 * Utilities for classes.
 */
public final class ClassUtil {

    /** Compares classes by their name. */
    public static final Comparator<Class<?>> COMPARATOR_BY_NAME = Comparator.comparing(Class::getName);

    /** Cannot instantiate. */
    private ClassUtil() {}

    /** Returns the wrapper class of a primitive type, or the type itself if it is not primitive. */
    public static Class<?> boxClass(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    /** Returns the class that declares the specified field, or the executable of the specified parameter. */
    public static Class<?> getDeclaringClassFromFieldOrParameter(AnnotatedElement element) {
        if (element instanceof Parameter) {
            return ((Parameter) element).getDeclaringExecutable().getDeclaringClass();
        } else if (element instanceof Member) {
            return ((Member) element).getDeclaringClass();
        }
        throw new IllegalArgumentException("Not a field or parameter, was " + element);
    }

    /**
     * Returns all interfaces that the specified type implements, directly or indirectly, and that extend the specified
     * bound, including the bound itself.
     */
    public static Collection<Class<?>> interfacesOf(Class<?> type, Class<?> bound) {
        Set<Class<?>> result = new LinkedHashSet<>();
        addInterfaces(type, bound, result);
        return result;
    }

    private static void addInterfaces(Class<?> type, Class<?> bound, Set<Class<?>> result) {
        if (type == null) {
            return;
        }
        if (type.isInterface() && bound.isAssignableFrom(type)) {
            result.add(type);
        }
        for (Class<?> c : type.getInterfaces()) {
            addInterfaces(c, bound, result);
        }
        addInterfaces(type.getSuperclass(), bound, result);
    }

    /**
     * Creates a new instance through the public no-argument constructor of the specified class.
     *
     * @throws IllegalArgumentException
     *             if the class has no such constructor or cannot be instantiated; an exception thrown by the constructor
     *             is rethrown if unchecked, otherwise wrapped
     */
    public static <T> T invokeEmptyPublicConstructor(Class<T> type) {
        Constructor<T> c;
        try {
            c = type.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("The class " + ReflectionFormatter.format(type)
                    + " must have a public no-argument constructor", e);
        }
        if (Modifier.isAbstract(type.getModifiers())) {
            throw new IllegalArgumentException("Cannot instantiate abstract class " + ReflectionFormatter.format(type));
        }
        try {
            return c.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not instantiate " + ReflectionFormatter.format(type),
                    ThrowableUtil.rethrowErrorOrRuntimeException(e.getCause()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not instantiate " + ReflectionFormatter.format(type), e);
        }
    }

    /** Returns whether the specified string is a valid binary class name, such as {@code com.acme.Foo$Bar}. */
    public static boolean isValidClassName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
