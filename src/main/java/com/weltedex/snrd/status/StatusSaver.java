package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.details.OrderedRef;

import h.o.m;

/**
 * Writes one status through the session and completes with no value.
 */
public class StatusSaver extends BaseUseCase<Void, OrderedRef> {

  private final DeviceSession source;

  StatusSaver(DeviceSession source) {
    this.source = source;
  }

  @Override
  protected h.e_2<Void> buildObservable(OrderedRef status) throws UseCaseException {
    // A null status fails at build time, before any observable exists.
    if (status == null) throw new UseCaseException("status cannot be null");
    return h.e_2.a((m<h.e_2<Void>>) () -> {
      try {
        source.saveStatus(status);
        // Completes empty once the save returns; subscribers get only completion or an error.
        return h.e_2.p();
      } catch (Exception ex) {
        return h.e_2.b(ex);
      }
    }).b(h.t.a_2.e());
  }
}
