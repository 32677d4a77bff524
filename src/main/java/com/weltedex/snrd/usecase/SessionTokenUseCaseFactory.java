package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionTokenUseCaseFactory implements Factory<SessionTokenUseCase> {
    private final Provider<AccountRepository> tokenStoreProvider;

    public SessionTokenUseCaseFactory(Provider<AccountRepository> tokenStoreProvider) {
        this.tokenStoreProvider = tokenStoreProvider;
    }

    @Override
    public SessionTokenUseCase get() {
        return new SessionTokenUseCase(tokenStoreProvider.get());
    }

    /**
     * Static constructor hook, needed because the constructor is package-private.
     */
    public static SessionTokenUseCase newSessionTokenUseCase(AccountRepository tokenStore) {
        return new SessionTokenUseCase(tokenStore);
    }
}
