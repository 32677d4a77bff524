/*
 * Notifies a listener of a switch between the Enabled and Disabled states.
 */
package com.weltedex.snrd.core.util.callback;

public interface StateListener {
  void onState(State newState);

  enum State { Enabled, Disabled }
}
