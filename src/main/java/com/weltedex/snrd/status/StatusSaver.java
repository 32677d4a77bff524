/*
 * Writes one status change to the device session as a use case that completes without emitting
 * items. A null change is rejected by throwing from buildObservable before any stream exists.
 * Otherwise the write runs on the IO scheduler once subscribed, and a failing write arrives as
 * onError.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.details.StatusChange;

import rx.functions.Func0;

public class StatusSaver extends BaseUseCase<Void, StatusChange> {

  private final DeviceSession source;

  StatusSaver(DeviceSession source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<Void> buildObservable(StatusChange status) throws UseCaseException {
    if (status == null) throw new UseCaseException("status cannot be null");
    return rx.Observable.defer((Func0<rx.Observable<Void>>) () -> {
      try {
        source.setEmployeeStatus(status);
        return rx.Observable.empty();
      } catch (Exception ex) {
        return rx.Observable.error(ex);
      }
    }).subscribeOn(rx.schedulers.Schedulers.io());
  }
}
