/*
 * Wraps a Method so that its annotations, parameters and declaring class are read once, at
 * construction, and kept beside it.
 */
package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Method;

public class CachedMethod extends CachedExecutable{
    private static final CachedMethod[] EMPTY_ARRAY = new CachedMethod[0];
    private final Method m;
    CachedMethod(Method m) {
        super(m);
        this.m = m;
    }
    
    public Method getMethod() {
        return m;
    }
    
    public static CachedMethod[] fromArray(Method... methods) {
        // Null input returns one shared empty array; otherwise each method is wrapped in order.
        if (methods == null) {
            return EMPTY_ARRAY;
        }
        CachedMethod[] m = new CachedMethod[methods.length];
        for (int i = 0; i < m.length; i++) {
            m[i] = new CachedMethod(methods[i]);
        }
        return m;
        
    }

}
