package com.weltedex.snrd.core.util.callback;

public interface ThrowableHandler {
  void handle(Throwable thr);
  /**
   * Same input as handle, but meant to be reported without surfacing to the user.
   */
  void handleSilently(Throwable thr);
}
