package org.fenlevo.internal.lang.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for generic type information.
 */
public final class GenericsUtil {

    /** Cannot instantiate. */
    private GenericsUtil() {}

    /**
     * Returns the raw class that the specified subclass binds to the type parameter with the specified index of the
     * specified generic superclass or interface, or null if it is not bound to a class.
     */
    public static Class<?> getTypeOfArgument(Class<?> superclass, Class<?> subclass, int index) {
        Type t = resolve(superclass, subclass, new HashMap<>());
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[index];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            } else if (arg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        return null;
    }

    /**
     * Walks from the type up to the superclass, binding type variables as it goes, and returns the superclass with
     * the arguments resolved as far as possible, or null if the type does not extend it.
     */
    private static Type resolve(Class<?> superclass, Type type, Map<TypeVariable<?>, Type> bindings) {
        Class<?> raw;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] resolved = new Type[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = args[i] instanceof TypeVariable ? bindings.getOrDefault(args[i], args[i]) : args[i];
                bindings.put(vars[i], resolved[i]);
            }
            if (raw == superclass) {
                return new ResolvedType(raw, resolved);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
            if (raw == superclass) {
                return raw;
            }
        } else {
            return null;
        }
        if (!superclass.isAssignableFrom(raw)) {
            return null;
        }
        Type result = raw.getGenericSuperclass() == null ? null : resolve(superclass, raw.getGenericSuperclass(), bindings);
        for (int i = 0; result == null && i < raw.getGenericInterfaces().length; i++) {
            result = resolve(superclass, raw.getGenericInterfaces()[i], bindings);
        }
        return result;
    }

    /** A parameterized type with its arguments resolved. */
    private static final class ResolvedType implements ParameterizedType {

        /** The raw type. */
        private final Class<?> raw;

        /** The resolved arguments. */
        private final Type[] args;

        ResolvedType(Class<?> raw, Type[] args) {
            this.raw = raw;
            this.args = args;
        }

        /** {@inheritDoc} */
        @Override
        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        /** {@inheritDoc} */
        @Override
        public Type getOwnerType() {
            return raw.getDeclaringClass();
        }

        /** {@inheritDoc} */
        @Override
        public Type getRawType() {
            return raw;
        }
    }
}
