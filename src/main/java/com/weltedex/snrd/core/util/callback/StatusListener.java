package com.weltedex.snrd.core.util.callback;

import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.StatusChange;

/**
 * Receives the employee status changes (refs and notes) and their errors; presenters route stream errors to onError.
 */
public interface StatusListener {
  /**
   * A ref passes the change with a separate code; a note passes the full status.
   */
  void onRef(StatusChange ref, String code);
  void onNote(EmployeeStatus note);
  void onError(Throwable t);
}
