package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.NoParamUseCase;
import com.weltedex.snrd.entities.model.details.NestedItem;

import h.o.m;

public class ItemListLoader extends NoParamUseCase<Iterable<NestedItem>> {

  private final DeviceSession source;

  ItemListLoader(DeviceSession source) {
    this.source = source;
  }

  @Override
  protected h.e_2<Iterable<NestedItem>> createObservable() {
    // Deferred so that loadEntries runs only once subscribed, and again on each new subscription.
    return h.e_2.a((m<h.e_2<Iterable<NestedItem>>>) () -> {
      try {
        return h.e_2.d(source.loadEntries());
      } catch (Exception ex) {
        // Checked exceptions from loading are turned into an error emission instead of being
        // thrown to the subscriber.
        return h.e_2.b(ex);
      }
    }).b(h.t.a_2.e());
  }
}
