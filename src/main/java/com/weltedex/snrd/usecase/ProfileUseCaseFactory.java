/*
 * Builds ProfileUseCase over a DeviceSession. get() reads the stored provider on each call, while
 * newProfileUseCase takes a session the caller already holds and never touches a provider.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileUseCaseFactory implements Factory<ProfileUseCase> {
  private final Provider<DeviceSession> storeProvider;

  public ProfileUseCaseFactory(Provider<DeviceSession> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ProfileUseCase get() {
    return new ProfileUseCase(storeProvider.get());
  }

  public static ProfileUseCase newProfileUseCase(DeviceSession store) {
    return new ProfileUseCase(store);
  }
}
