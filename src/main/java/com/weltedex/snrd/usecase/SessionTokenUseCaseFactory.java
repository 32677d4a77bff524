package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SessionSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionTokenUseCaseFactory implements Factory<SessionTokenUseCase> {
    private final Provider<SessionSource> tokenStoreProvider;

    public SessionTokenUseCaseFactory(Provider<SessionSource> tokenStoreProvider) {
        this.tokenStoreProvider = tokenStoreProvider;
    }

    @Override
    public SessionTokenUseCase get() {
        return new SessionTokenUseCase(tokenStoreProvider.get());
    }

    /**
     * Static constructor hook, needed because the constructor is package-private.
     */
    public static SessionTokenUseCase newSessionTokenUseCase(SessionSource tokenStore) {
        return new SessionTokenUseCase(tokenStore);
    }
}
