/*
 * Loads the employee status list from the device session and emits it as a single item. The read
 * runs on the IO scheduler. Any exception the session throws is delivered through onError rather
 * than thrown out of createObservable.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.NoParamUseCase;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;

import rx.functions.Func0;

public class EmployeeStatusesLoader extends NoParamUseCase<Iterable<EmployeeStatusType>> {

  private final DeviceSession source;

  EmployeeStatusesLoader(DeviceSession source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<Iterable<EmployeeStatusType>> createObservable() {
    // Deferred so that getEmployeeStatuses runs only once subscribed, and again on each new subscription.
    return rx.Observable.defer((Func0<rx.Observable<Iterable<EmployeeStatusType>>>) () -> {
      try {
        return rx.Observable.just(source.getEmployeeStatuses());
      } catch (Exception ex) {
        return rx.Observable.error(ex);
      }
    }).subscribeOn(rx.schedulers.Schedulers.io());
  }
}
