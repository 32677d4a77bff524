/*
 * Builds ServerUrlUseCase over an AccountRepository. get() pulls a repository from the provider
 * each time, and newServerUrlUseCase wraps one the caller already holds. Each call yields a new
 * use case.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerUrlUseCaseFactory implements Factory<ServerUrlUseCase> {
    private final Provider<AccountRepository> accountRepositoryProvider;

    public ServerUrlUseCaseFactory(Provider<AccountRepository> accountRepositoryProvider) {
        this.accountRepositoryProvider = accountRepositoryProvider;
    }

    @Override
    public ServerUrlUseCase get() {
        return new ServerUrlUseCase(accountRepositoryProvider.get());
    }

    public static ServerUrlUseCase newServerUrlUseCase(AccountRepository accountRepository) {
        return new ServerUrlUseCase(accountRepository);
    }
}
