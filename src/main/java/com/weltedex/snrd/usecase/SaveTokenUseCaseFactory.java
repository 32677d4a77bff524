package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveTokenUseCaseFactory implements Factory<SaveTokenUseCase> {
  private final Provider<AccountRepository> tokenStoreProvider;

  public SaveTokenUseCaseFactory(Provider<AccountRepository> tokenStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public SaveTokenUseCase get() {
    return new SaveTokenUseCase(tokenStoreProvider.get());
  }

  /**
   * Static constructor hook for the package-private constructor.
   */
  public static SaveTokenUseCase newSaveTokenUseCase(AccountRepository tokenStore) {
    return new SaveTokenUseCase(tokenStore);
  }
}
