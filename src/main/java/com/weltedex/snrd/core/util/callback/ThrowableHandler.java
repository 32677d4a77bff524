package com.weltedex.snrd.core.util.callback;

public interface ThrowableHandler {
  void reportSaveError(Throwable thr);
  /**
   * Same input as reportSaveError, but meant to be reported without surfacing to the user.
   */
  void reportRestoreError(Throwable thr);
}
