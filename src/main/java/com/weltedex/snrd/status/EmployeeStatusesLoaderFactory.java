/*
 * Creates an EmployeeStatusesLoader over a DeviceSession; get asks the provider for the session
 * each time and returns a new loader, and create does the same with a session given directly.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

public final class EmployeeStatusesLoaderFactory implements dagger.internal.Factory<EmployeeStatusesLoader> {
  private final javax.inject.Provider<DeviceSession> sourceProvider;

  public EmployeeStatusesLoaderFactory(javax.inject.Provider<DeviceSession> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public EmployeeStatusesLoader get() {
    return new EmployeeStatusesLoader(sourceProvider.get());
  }

  public static EmployeeStatusesLoader create(DeviceSession source) {
    return new EmployeeStatusesLoader(source);
  }
}
