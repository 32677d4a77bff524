/*
 * Exposes the session's employee status stream as a use case with no parameters, returning
 * observeEmployeeStatus unchanged and adding no scheduler or error handling.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.NoParamUseCase;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;

public class StatusLoader extends NoParamUseCase<EmployeeStatus> {

  private final DeviceSession source;

  StatusLoader(DeviceSession source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<EmployeeStatus> createObservable() {
    return source.observeEmployeeStatus();
  }
}
