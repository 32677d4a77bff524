/*
 * Supplies StatusSaver instances: get builds one from a session taken from the provider on each
 * call, while the static create skips the provider and builds a saver directly from the given
 * session.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

public final class StatusSaverFactory implements dagger.internal.Factory<StatusSaver> {
  private final javax.inject.Provider<DeviceSession> sourceProvider;

  public StatusSaverFactory(javax.inject.Provider<DeviceSession> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public StatusSaver get() {
    return new StatusSaver(sourceProvider.get());
  }

  public static StatusSaver create(DeviceSession source) {
    return new StatusSaver(source);
  }
}
