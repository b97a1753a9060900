package org.fenlevo.internal.util.injection.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

import org.fenlevo.internal.lang.reflect.ReflectionFormatter;
import org.fenlevo.internal.util.injection.caching.CachedComponent;
import org.fenlevo.internal.util.injection.caching.CachedConstructor;
import org.fenlevo.internal.util.injection.caching.CachedMethod;
import org.fenlevo.internal.util.injection.caching.CachedParameter;
import org.fenlevo.internal.util.injection.caching.InjectionPoints;

/**
 * Contains methods for finding the greediest satisfiable component among a number of known executables.
 * <p>
 * Factory methods are tried before constructors. Among each, the first executable with the most parameters that can
 * be satisfied is used.
 */
public final class GreediestSatisfiableExecutable {

    /**
     * Tries to find the greediest satisfiable executable for the specified class.
     * <p>
     * If no satisfiable executable is found, this method always throws an exception.
     * <p>
     * If multiple satisfiable executables with the same number of parameters are found, the failure is reported to
     * the driver.
     *
     * @param <T>
     *            the type of the values used to satisfy parameters
     * @param driver
     *            the injection driver which failures are reported to
     * @param target
     *            the class of the target object
     * @param componentAdapter
     *            an adapter for finding dependencies for the specific class
     * @param satisfiable
     *            returns the value satisfying a parameter, or null if the parameter cannot be satisfied
     * @return a map entry of the greediest satisfiable executable together with the values for its parameters
     */
    public static <T> Entry<Executable, List<T>> find(InjectionDriver driver, Class<?> target,
                                                      CachedComponent componentAdapter,
                                                      Function<CachedParameter, T> satisfiable) {
        // Trace calls from every search below go to this single InjectionPoints instance.
        InjectionPoints ip = InjectionPoints.QUIET;

        ip.locateConstructorOrFactoryMethodTrace(target);

        // Factory methods are searched first, so a satisfiable factory method wins even over a
        // constructor with more parameters; a null array means there are none to try.
        CachedMethod[] methods = componentAdapter.getCachedMethods();
        if (methods != null) {
            Entry<Executable, List<T>> e = findSatisfiable(driver, ip, false, methods, satisfiable);
            if (e != null) {
                return e;
            }
        }

        // No satisfiable factory method, just use the constructor

        Entry<Executable, List<T>> e = findSatisfiable(driver, ip, componentAdapter, satisfiable);
        if (e != null) {
            return e;
        }

        // Reached only when no factory method and no constructor is satisfiable. Each constructor
        // is listed as "[UnsatisfiedType, OtherType for constructor ...]", naming only the
        // parameter types that could not be satisfied.
        StringBuilder sb = new StringBuilder(target.getCanonicalName());
        sb.append(" has unsatisfied dependencies for all constructors: ");

        boolean hasPrevConstructor = false;
        // Special case for inner classes
        Set<Class<?>> unsatisfiableParameters = new HashSet<>();
        for (CachedConstructor[] cis : componentAdapter.getOrderedConstructors()) {
            for (CachedConstructor ci : cis) {
                Constructor<?> con = ci.getConstructor();
                if (hasPrevConstructor) {
                    sb.append(", ");
                }
                hasPrevConstructor = true;
                sb.append("[");
                boolean hasPrevParameter = false;
                for (CachedParameter p : ci.getParameters()) {
                    // The function is applied again here, so it must give the same answer for a
                    // parameter on every call.
                    if (satisfiable.apply(p) == null) {
                        if (hasPrevParameter) {
                            sb.append(", ");
                        }
                        hasPrevParameter = true;
                        sb.append(p.getParameter().getType().getCanonicalName());
                        unsatisfiableParameters.add(p.getParameter().getType());
                    }
                }
                sb.append(" for constructor ").append(ReflectionFormatter.format(con)).append("]");
            }
        }
        // If the only missing type across all constructors is the class that declares the target,
        // the target needs an instance of that enclosing class, so a more specific message is
        // reported before the general one.
        if (unsatisfiableParameters.size() == 1) {
            if (target.getDeclaringClass() == unsatisfiableParameters.iterator().next()) {
                driver.injectionFail(target.getCanonicalName()
                        + " is not declared static, and no instances of the declaring class "
                        + target.getDeclaringClass().getCanonicalName() + " is available");
            }
        }
        // injectionFail may return normally, as the base driver does. In that case the Error below
        // makes sure this method never returns without a result.
        driver.injectionFail(sb.toString());
        throw new Error();// impossible
    }

    /**
     * Tries to find a single satisfiable constructor among the constructors of the specified component. If more than
     * one exists with the same number of parameters, the failure is reported to the driver.
     *
     * @param <S>
     *            the type of the values used to satisfy parameters
     * @param <T>
     *            the type of executables
     * @param driver
     *            the injection driver which failures are reported to
     * @param ip
     *            the injection points receiving trace information
     * @param clazz
     *            the target component
     * @param satisfiables
     *            returns the value satisfying a parameter, or null if the parameter cannot be satisfied
     * @return an entry containing the executable and the parameters to use if this method is successful, otherwise null
     */
    private static <S, T extends Executable> Entry<Executable, List<S>> findSatisfiable(InjectionDriver driver,
            InjectionPoints ip, CachedComponent clazz, Function<CachedParameter, S> satisfiables) {

        // Groups are tried in the order getOrderedConstructors returns them. The first group that
        // holds a satisfiable constructor decides the result, and every group must be non-empty.
        for (CachedConstructor[] cis : clazz.getOrderedConstructors()) {
            CachedConstructor ci = cis[0];
            // fast-track
            if (cis.length == 1) {
                // A group with a single constructor needs no ambiguity check. isSatisfiable fills
                // pas with the argument values.
                Object[] pas = new Object[ci.getParameterCount()];
                if (ci.isSatisfiable(pas, satisfiables)) {
                    return new SimpleImmutableEntry<>(ci.getConstructor(), Arrays.asList((S[]) pas));
                }
            } else {
                // pas is sized from the first constructor and reused for the whole group. This
                // relies on every constructor in a group having the same parameter count.
                Object[] pas = new Object[ci.getParameterCount()];
                // Only use the first executable which satisfies the highest number of parameters
                T satisfiable = null;
                List<S> sat = null;
                for (int j = 0; j < cis.length; j++) {
                    ci = cis[j];
                    Constructor<?> c = ci.getConstructor();
                    CachedParameter[] parameters = ci.getParameters();
                    boolean isSatisfiable = true;
                    // Once a satisfiable constructor is recorded, values are no longer written
                    // into pas, so sat keeps the first constructor's arguments.
                    if (satisfiable != null) {
                        // loop though all parameters, breaking when not possible
                        for (int i = 0; i < parameters.length; i++) {
                            S s = satisfiables.apply(parameters[i]);
                            if (s == null) {
                                isSatisfiable = false;
                                ip.foundUnsatisfiableConstructorTrace(c.getDeclaringClass(), c, parameters[i].getParameter());
                                break;
                            }
                        }
                        if (isSatisfiable) {
                            // We found 2 or more executable with the same number of parameters, so we fail no matter what
                            multipleSatisfiable(driver, ip, cis, satisfiables);
                        }
                    } else {
                        // loop though all parameters, breaking when not possible
                        for (int i = 0; i < parameters.length; i++) {
                            S s = satisfiables.apply(parameters[i]);
                            if (s == null) {
                                isSatisfiable = false;
                                ip.foundUnsatisfiableConstructorTrace(c.getDeclaringClass(), c, parameters[i].getParameter());
                                break;
                            }
                            pas[i] = s;
                        }
                        // First satisfiable executable in this group
                        if (isSatisfiable) {
                            // The list is backed by pas. This is safe only because nothing writes
                            // to pas after the first match in this group.
                            sat = Arrays.asList((S[]) pas);
                            satisfiable = (T) c;
                            ip.foundSatisfiableConstructor(c.getDeclaringClass(), c);
                        }
                    }
                }

                if (satisfiable != null) {
                    return new SimpleImmutableEntry<>(satisfiable, sat);
                }
            }
        }
        return null;
    }

    private static <S, T extends Executable> Entry<Executable, List<S>> multipleSatisfiable(InjectionDriver driver,
            InjectionPoints ip, CachedConstructor[] executables, Function<CachedParameter, S> satisfiables) {
        // Re-evaluates every constructor in the group from scratch, so trace calls are repeated
        // for constructors already checked.
        List<T> satisfiable = new ArrayList<>(1);
        List<S> sat = null;
        for (CachedConstructor ci : executables) {
            Constructor<?> c = ci.getConstructor();
            CachedParameter[] parameters = ci.getParameters();
            boolean isSatisfiable = true;
            // A fresh array per constructor keeps one constructor's values from overwriting
            // another's.
            Object[] pas = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                S s = satisfiables.apply(parameters[i]);
                if (s == null) {
                    isSatisfiable = false;
                    ip.foundUnsatisfiableConstructorTrace(c.getDeclaringClass(), c, parameters[i].getParameter());
                    break;
                }
                pas[i] = s;
            }
            if (isSatisfiable) {
                // sat ends up holding the last satisfiable constructor's values, but it is only
                // returned when exactly one matched.
                sat = Arrays.asList((S[]) pas);
                satisfiable.add((T) c);
                ip.foundSatisfiableConstructor(c.getDeclaringClass(), c);
            }
        }
        if (satisfiable.size() == 1) {
            return new SimpleImmutableEntry<>(satisfiable.get(0), sat); // a single satisfiable constructor among
            // unsatisfiable ones
        } else if (satisfiable.size() > 1) {
            // Always true here, so the message always says "constructors".
            boolean isConstructor = true;
            Class<?> target = satisfiable.get(0).getDeclaringClass();
            String type = isConstructor ? "constructors" : "factory methods";
            driver.injectionFail("Cannot choose between multiple satisfiable " + type + " for "
                    + target.getCanonicalName() + ", satisfiable " + type + ": ["
                    + ReflectionFormatter.formatExecutables(satisfiable) + "]");
        }
        return null;
    }

    private static <S> Entry<Executable, List<S>> findSatisfiable(InjectionDriver driver, InjectionPoints ip,
            boolean isConstructor, CachedMethod[] executables, Function<CachedParameter, S> satisfiables) {
        List<Method> satisfiable = new ArrayList<>(1);
        int currentParameterCount = -1;
        ArrayList<S> sat = null;
        // Sized from the first method and padded with nulls so that set(i, ...) works. executables
        // must be non-empty, and no later method may have more parameters than the first.
        ArrayList<S> pas = new ArrayList<>(executables[0].getParameterCount());
        for (int i = 0; i < executables[0].getParameterCount(); i++) {
            pas.add(null);
        }
        // After a match, only following methods with the same parameter count are still checked.
        // For counts 3, 3, 2 with the first satisfiable, the second is checked and the loop stops
        // at the third.
        for (CachedMethod ex : executables) {
            CachedParameter[] parameters = ex.getParameters();
            // Once a satisfiable method is found, stop at the first method with a different parameter count
            if (satisfiable.size() > 0 && currentParameterCount != parameters.length) {
                break;
            }
            boolean isSatisfiable = true;
            for (int i = 0; i < parameters.length; i++) {
                S s = satisfiables.apply(parameters[i]);
                if (s == null) {
                    isSatisfiable = false;
                    ip.foundUnsatisfiableFactoryMethodTrace(ex.getDeclaringClass(), ex.getMethod(),
                            parameters[i].getParameter());
                    break;
                }
                pas.set(i, s);
            }
            if (isSatisfiable) {
                // Copies instead of wrapping, because later methods overwrite pas. For example, a
                // 2-parameter method after a 3-parameter first one takes subList(0, 2). Only the
                // first satisfiable method's values are kept, as that method is the one returned.
                if (sat == null) {
                    sat = new ArrayList<>(pas.subList(0, ex.getParameterCount()));
                }
                satisfiable.add(ex.getMethod());
                ip.foundSatisfiableFactoryMethod(ex.getDeclaringClass(), ex.getMethod());
            }
            currentParameterCount = parameters.length;
        }

        // Two or more satisfiable methods with the same count are reported. If injectionFail
        // returns, the first one is still used.
        if (satisfiable.size() > 1) {
            Class<?> target = satisfiable.get(0).getDeclaringClass();
            String type = isConstructor ? "constructors" : "factory methods";
            driver.injectionFail("Cannot choose between multiple satisfiable " + type + " for "
                    + target.getCanonicalName() + ", satisfiable " + type + ": ["
                    + ReflectionFormatter.formatExecutables(satisfiable) + "]");
        }
        return satisfiable.isEmpty() ? null : new SimpleImmutableEntry<>(satisfiable.get(0), sat);
    }
}
