/*
 * Logging sink with a leveled request entry and a failure entry carrying a Throwable.
 */
package com.weltedex.snrd.core.util.callback;

public interface LogWriter {
  void logRequest(String type, String fileName, int level, String message);

  void logFailure(String tag, String details, Throwable thr);
}
