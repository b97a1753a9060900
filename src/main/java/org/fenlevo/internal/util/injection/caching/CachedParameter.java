package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Executable;
import java.lang.reflect.Parameter;

/** A wrapper class for a parameter. */
public final class CachedParameter extends CachedAnnotatedElement {

    /** The parameter being wrapped. */
    final Parameter parameter;

    /**
     * Creates a new CachedParameter.
     *
     * @param parameter
     *            the parameter being wrapped
     */
    private CachedParameter(Parameter parameter) {
        // The constructor is private, so instances come only from from and fromArray.
        super(parameter);
        this.parameter = parameter;
    }

    /**
     * Returns the parameter that is being wrapped.
     *
     * @return the parameter that is being wrapped
     */
    public Parameter getParameter() {
        return parameter;
    }

    /**
     * Creates a new CachedParameter array from the specified executable.
     *
     * @param e
     *            the executable whose parameters to cache
     * @return an array of cached parameters
     */
    public static CachedParameter[] from(Executable e) {
        return fromArray(e.getParameters());
    }

    /**
     * Creates a new array of CachedParameter with the specified parameters.
     *
     * @param parameters
     *            the parameters to cache
     * @return the parameter wrappers
     */
    public static CachedParameter[] fromArray(Parameter... parameters) {
        // A null array fails here; unlike the constructor and method wrappers, there is no
        // empty-array fallback.
        CachedParameter[] cp = new CachedParameter[parameters.length];
        for (int i = 0; i < cp.length; i++) {
            cp[i] = new CachedParameter(parameters[i]);
        }
        return cp;
    }
}
