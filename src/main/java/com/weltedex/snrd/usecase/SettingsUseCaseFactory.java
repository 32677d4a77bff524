package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

public final class SettingsUseCaseFactory implements Factory<SettingsUseCase> {
  /**
   * Static constructor hook for the package-private constructor.
   */
  public static SettingsUseCase newSettingsUseCase(DeviceSession store) {
    return new SettingsUseCase(store);
  }
}
