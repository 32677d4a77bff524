/*
 * Callbacks for the start, progress steps, error, completion and cancellation of an operation.
 */
package com.weltedex.snrd.core.util.callback;

public interface ProgressListener {
  void onStart();
  void onError(Throwable t);
  void onProgress();
  void onComplete();
  void onCancel();
}
