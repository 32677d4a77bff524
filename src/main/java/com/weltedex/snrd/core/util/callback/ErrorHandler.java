/*
 * Single callback that receives a Throwable to handle.
 */
package com.weltedex.snrd.core.util.callback;

public interface ErrorHandler {
  void handle(Throwable t);
}
