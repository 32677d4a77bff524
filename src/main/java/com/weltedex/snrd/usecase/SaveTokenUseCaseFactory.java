package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SessionSource;

import dagger.internal.Factory;

public final class SaveTokenUseCaseFactory implements Factory<SaveTokenUseCase> {
  /**
   * Static constructor hook for the package-private constructor.
   */
  public static SaveTokenUseCase newSaveTokenUseCase(SessionSource tokenStore) {
    return new SaveTokenUseCase(tokenStore);
  }
}
