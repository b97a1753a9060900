package org.fenlevo.internal.util.injection.caching;

/**
 * Caches the public constructors of a class as found at construction.
 */
public class CachedClass {

  /** A cached array of public constructors. */
  protected final CachedConstructor[] publicConstructors;

  /**
   * Creates a new CachedClass.
   *
   * @param clazz
   *        the class to inspect
   */
  public CachedClass(Class<?> clazz) {
    publicConstructors = CachedConstructor.from(clazz.getConstructors());
  }

  /**
   * Returns the number of public constructors this class has.
   *
   * @return the number of public constructors
   */
  public int getNumberOfPublicConstructors() {
    return publicConstructors.length;
  }

  /**
   * Returns the public constructors on this class.
   *
   * @return an array of public constructors
   */
  public CachedConstructor[] getPublicConstructors() {
    // Returns the cached array itself, not a copy.
    return publicConstructors;
  }
}
