package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsUseCaseFactory implements Factory<SettingsUseCase> {
  private final Provider<DeviceSession> storeProvider;

  public SettingsUseCaseFactory(Provider<DeviceSession> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public SettingsUseCase get() {
    return new SettingsUseCase(storeProvider.get());
  }

  /**
   * Static constructor hook for the package-private constructor.
   */
  public static SettingsUseCase newSettingsUseCase(DeviceSession store) {
    return new SettingsUseCase(store);
  }
}
