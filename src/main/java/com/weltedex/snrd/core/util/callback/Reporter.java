package com.weltedex.snrd.core.util.callback;

/**
 * Sink for text messages, with an optional tag or an info level.
 */
public interface Reporter {
  void report(String message);
  void report(String tag, String message);
  void reportInfo(String message);
}
