package com.weltedex.snrd.core.util.callback;

import com.weltedex.snrd.entities.model.details.DatedNote;
import com.weltedex.snrd.entities.model.details.OrderedRef;

/**
 * Receives the employee status changes (refs and notes) and their errors; presenters route stream errors to onError.
 */
public interface StatusListener {
  void onRef(OrderedRef ref, String code);
  void onNote(DatedNote note);
  void onError(Throwable t);
}
