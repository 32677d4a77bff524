/*
 * Builds SaveServerUrlUseCase over an AccountRepository. get() pulls a repository from the
 * provider each time, and newSaveServerUrlUseCase wraps one the caller already holds. Each call
 * yields a new use case.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveServerUrlUseCaseFactory implements Factory<SaveServerUrlUseCase> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public SaveServerUrlUseCaseFactory(Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public SaveServerUrlUseCase get() {
    return new SaveServerUrlUseCase(accountRepositoryProvider.get());
  }

  public static SaveServerUrlUseCase newSaveServerUrlUseCase(AccountRepository accountRepository) {
    return new SaveServerUrlUseCase(accountRepository);
  }
}
