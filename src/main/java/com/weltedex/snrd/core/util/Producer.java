package com.weltedex.snrd.core.util;

/**
 * Producer abstraction that returns a result.
 */
public interface Producer<R> {
  /**
   * Takes no arguments and returns the produced value.
   */
  R call();
}
