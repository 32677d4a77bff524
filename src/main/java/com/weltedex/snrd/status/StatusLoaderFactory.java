/*
 * Builds StatusLoader instances for dependency injection. Each get call asks the provider for a
 * session and constructs a new loader, while create only wraps the provider in a new factory.
 */
package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

public final class StatusLoaderFactory implements dagger.internal.Factory<StatusLoader> {
  private final javax.inject.Provider<DeviceSession> sourceProvider;

  public StatusLoaderFactory(javax.inject.Provider<DeviceSession> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static StatusLoaderFactory create(javax.inject.Provider<DeviceSession> sourceProvider) {
    return new StatusLoaderFactory(sourceProvider);
  }

  @Override
  public StatusLoader get() {
    return new StatusLoader(sourceProvider.get());
  }
}
