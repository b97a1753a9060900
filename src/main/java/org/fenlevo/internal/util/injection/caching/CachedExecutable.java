package org.fenlevo.internal.util.injection.caching;

import java.lang.reflect.Executable;
import java.util.function.Function;

public class CachedExecutable extends CachedAnnotatedElement {

  /** The Parameter wrappers for the executable. */
  final CachedParameter[] parameters;

  final Class<?> declaringClass;

  /**
   * Creates a new CachedExecutable.
   *
   * @param e
   *        the executable being wrapped
   */
  CachedExecutable(Executable e) {
    super(e);
    // The parameters are wrapped once here, so getParameterCount and getParameters do no
    // reflection.
    this.parameters = CachedParameter.fromArray(e.getParameters());
    this.declaringClass = e.getDeclaringClass();
  }

  /**
   * Returns the Class object representing the class that declares the underlying executable represented by this object.
   *
   * @return returns the Class object representing the class that declares the underlying executable represented by this
   *         object
   * @see Executable#getDeclaringClass()
   */
  public Class<?> getDeclaringClass() {
    return declaringClass;
  }

  /**
   * Returns the number of formal parameters (whether explicitly declared or implicitly declared or neither) for the
   * executable represented by the constructor or method.
   *
   * @return the number of formal parameters
   */
  public int getParameterCount() {
    return parameters.length;
  }

  /**
   * Returns the parameters for this executable.
   *
   * @return the parameters for this executable
   */
  public CachedParameter[] getParameters() {
    return parameters;
  }

  /**
   * Tests whether or not all the parameters for this executable can be satisfied by the specified function.
   *
   * @param pas
   *        an array that is filled with the value found for each parameter
   * @param satisfiables
   *        a function returning a value for a parameter, or null if it cannot be satisfied
   * @return true if all parameters can be satisfied, otherwise false
   */
  public <S> boolean isSatisfiable(Object[] pas, Function<CachedParameter, S> satisfiables) {
    // Stops at the first parameter the function maps to null. Earlier entries of pas are already
    // filled and later ones are left untouched. pas must be at least as long as the parameter
    // count.
    boolean isSatisfiable = true;
    for (int i = 0; i < parameters.length; i++) {
      CachedParameter p = parameters[i];
      S s = satisfiables.apply(p);
      if (s == null) {
        isSatisfiable = false;
        break;
      }
      pas[i] = s;
    }
    return isSatisfiable;
  }
}
