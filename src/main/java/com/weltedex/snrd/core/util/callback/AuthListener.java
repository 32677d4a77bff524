package com.weltedex.snrd.core.util.callback;

/**
 * Sink for authentication events: a sign-in attempt, a successful sign-in and a sign-out.
 */
public interface AuthListener {
  void onAuthenticated(String userName);
  /**
   * Only the attempt carries a URL; the other events pass just the user name.
   */
  void onAuthAttempt(String userName, String url);
  void onLogout(String userName);
}
