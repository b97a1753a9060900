package org.fenlevo.internal.util.injection.caching;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.TreeMap;

import org.fenlevo.internal.lang.reflect.MemberFilter;
import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.concurrent.CopyOnWriteWeakHashMap;

/**
 * <p>
 * Reflection is a nice thing. But it is terrible slow if used directly. This class caches a number of things on a
 * specific class, which is otherwise looked up on each call to a factory method or constructor.
 *
 */
public class CachedComponent extends CachedClass {

    /** The name of factory method ("create"). */
    public static final String FACTORY_METHOD_NAME = "create";

    /** Cache of all components. */
    private static final CopyOnWriteWeakHashMap<Class<?>, SoftReference<CachedComponent>> CACHE = new CopyOnWriteWeakHashMap<>();

    /**
     * Runs after super() has filled publicConstructors and before the constructor body, so it must
     * stay an instance initializer.
     */
    final CachedConstructor[][] orderedConstructors = fromOrderedByNumberOfParameters(publicConstructors);

    /**
     * The declared public static create methods, or null when there are none.
     */
    final Method[] factoryMethods;

    /**
     * Wrappers for factoryMethods; null exactly when factoryMethods is null.
     */
    final CachedMethod[] cachedFactoryMethods;

    public Method[] getFactoryMethods() {
        return factoryMethods;
    }

    /**
     * Creates a new CachedComponent for the specified class.
     *
     * @param clazz
     *            the class to model
     */
    public CachedComponent(Class<?> clazz) {
        super(clazz);
        this.factoryMethods = findFactoryMethodsFor(clazz);
        if (factoryMethods == null) {
            this.cachedFactoryMethods = null;
        } else {
            this.cachedFactoryMethods = CachedMethod.fromArray(factoryMethods);
        }
    }

    public CachedMethod[] getCachedMethods() {
        return cachedFactoryMethods;
    }

    /**
     * Returns an array of constructors belonging to the component. The array is ordered so the constructors with the
     * most number of parameters are the first ones (index 0).
     *
     * @return an array of constructors
     */
    public CachedConstructor[][] getOrderedConstructors() {
        return orderedConstructors;
    }

    /**
     * Looks up a cached component for the specified class. Returns a new one if none exist, or it could not be found.
     *
     * @param declaringClass
     *            the class to look up
     * @return a cached component for the specified class
     */
    static CachedComponent get(Class<?> declaringClass) {
        // The soft reference may have been cleared by the garbage collector; a cleared entry is
        // treated as missing and rebuilt.
        SoftReference<CachedComponent> sr = CACHE.get(declaringClass);
        CachedComponent cc = null;
        if (sr != null) {
            cc = sr.get();
        }
        if (cc == null) {
            // Two threads missing at the same time may each build a component for the class; the
            // later put replaces the earlier one.
            cc = AccessController.doPrivileged(new PrivilegedAction<CachedComponent>() {
                @Override
                public CachedComponent run() {
                    return new CachedComponent(declaringClass);
                }
            });
            CACHE.put(declaringClass, new SoftReference<>(cc));
        }
        return cc;
    }

    /**
     * Returns an ordered array of cached constructors from the specified constructors. The array is ordered so the
     * constructors with the most number of parameters are the first ones (index 0).
     *
     * @param constructors
     *            the constructors to order
     * @return an ordered array of cached constructors
     */
    static CachedConstructor[][] fromOrderedByNumberOfParameters(CachedConstructor[] constructors) {
        // Common cases short-circuit
        if (constructors.length == 1) {
            // Short paths for zero or one constructor skip the TreeMap.
            return new CachedConstructor[][] { { constructors[0] } };
        }
        if (constructors.length == 0) {
            // Zero constructors give a single empty row, so the result always has at least one
            // row.
            return new CachedConstructor[][] { new CachedConstructor[0] };
        }
        // Groups the constructors by parameter count; the descending view puts the largest count
        // first. Example: counts 0, 2 and 2 give a row of the two 2-parameter constructors, then a
        // row of the 0-parameter one.
        TreeMap<Integer, ArrayList<CachedConstructor>> map = new TreeMap<>();
        for (CachedConstructor con : constructors) {
            map.computeIfAbsent(con.getParameterCount(), e -> new ArrayList<>(2)).add(con);
        }
        CachedConstructor[][] result = new CachedConstructor[map.size()][];
        int i = 0;
        for (ArrayList<CachedConstructor> e : map.descendingMap().values()) {
            result[i++] = e.toArray(new CachedConstructor[e.size()]);
        }
        return result;
    }

    // Finds the declared public static "create" methods; returns null if there are none
    public static Method[] findFactoryMethodsFor(Class<?> type) {
        // Only methods declared on the type itself are considered.
        Method[] ms = MemberFilter.DECLARED.getMethods(type,
                t -> t.getName().equals(FACTORY_METHOD_NAME) && Modifier.isStatic(t.getModifiers()) && Modifier.isPublic(t.getModifiers()));
        if (ms.length > 0) {
            // Every factory method must have the first one's return type, compared by identity, so
            // a subtype return counts as a mismatch.
            Class<?> returnType = ms[0].getReturnType();
            if (returnType == void.class || returnType == Void.class) {
                throw new IllegalArgumentException("A factory method must have a non-void return type, method = " + ReflectionFormatter.format(ms[0]));
            }
            for (int i = 1; i < ms.length; i++) {
                if (ms[i].getReturnType() != returnType) {
                    throw new IllegalArgumentException(
                            "If there are more than one factory methods on a component. All of the methods must have the same return type in order to determine the object type that the factory creates. However "
                                    + ReflectionFormatter.format(ms[i].getDeclaringClass()) + " has multiple return types [" + " Types = [" + returnType + " and "
                                    + ms[i].getReturnType() + "]. These return types must be identical");
                }
            }
        }
        return ms.length == 0 ? null : ms;
    }
}
