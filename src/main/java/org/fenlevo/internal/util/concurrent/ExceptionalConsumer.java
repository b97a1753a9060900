package org.fenlevo.internal.util.concurrent;

/** Similar to {@link java.util.function.Consumer} but it allows exceptions. */
@FunctionalInterface
public interface ExceptionalConsumer<T> {

  /**
   * Performs this operation on the given argument.
   *
   * @param t
   *        the input argument
   * @throws Exception
   *         If it was not possible to accept the specified element.
   * @see java.util.function.Consumer#accept(Object)
   */
  void accept(T t) throws Exception;
}
