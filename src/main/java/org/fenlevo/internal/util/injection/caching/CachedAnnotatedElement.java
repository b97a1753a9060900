package org.fenlevo.internal.util.injection.caching;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * Reads the annotations once at construction, so later lookups avoid reflection.
 */
public abstract class CachedAnnotatedElement {

  /** All the annotations of the annotated element. */
  final Annotation[] annotations;

  /** The types of all the annotations found the element. */
  final Class<? extends Annotation>[] annotationTypes;

  /**
   * Creates a new CachedAnnotatedElement.
   *
   * @param e
   *        the annoated element to cache annotations from
   */
  CachedAnnotatedElement(AnnotatedElement e) {
    this.annotations = e.getAnnotations();
    // Types are kept in a parallel array so that isAnnotationPresent does not call annotationType
    // on every lookup.
    this.annotationTypes = new Class[annotations.length];
    for (int i = 0; i < annotations.length; i++) {
      annotationTypes[i] = annotations[i].annotationType();
    }
  }

  /**
   * @return all annotations of this element
   * @see AnnotatedElement#getAnnotations()
   */
  public final Annotation[] getAnnotations() {
    // Returns the cached array itself, so callers must not modify it.
    return annotations;
  }

  /**
   * @param annotationClass
   *        the Class object corresponding to the annotation type
   * @return true if an annotation for the specified annotation type is present on this element, else false
   */
  public final boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
    Class<? extends Annotation>[] annotationTypes = this.annotationTypes;
    // Linear scan comparing annotation types by identity
    for (int i = 0; i < annotationTypes.length; i++) {
      // Identity comparison matches only the exact annotation type.
      if (annotationTypes[i] == annotationClass) {
        return true;
      }
    }

    return false;
  }
}
