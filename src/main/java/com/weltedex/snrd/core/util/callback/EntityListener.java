package com.weltedex.snrd.core.util.callback;

/**
 * Callback for edits and deletions of objects identified by a string stamp.
 */
public interface EntityListener {
  enum Action {
    Edit,

    Delete,

    /**
     * Fallback for actions that match neither Edit nor Delete.
     */
    Unknown
  }

  /**
   * Handles an action for the object with the given stamp.
   * @param stamp object stamp.
   * @param action action to handle.
   */
  void notifyChange(String stamp, Action action);
}
