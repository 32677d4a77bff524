package com.weltedex.snrd.core.util.callback;

import com.weltedex.snrd.entities.model.details.DatedNote;
import com.weltedex.snrd.entities.model.details.OrderedRef;

/**
 * Receives refs, notes and errors produced during sync; presenters route stream errors to onError.
 */
public interface SyncListener {
  void onRef(OrderedRef ref, String code);
  void onNote(DatedNote note);
  void onError(Throwable t);
}
