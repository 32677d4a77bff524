package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SessionSource;

import dagger.internal.Factory;

public final class SessionTokenUseCaseFactory implements Factory<SessionTokenUseCase> {
    /**
     * Static constructor hook, needed because the constructor is package-private.
     */
    public static SessionTokenUseCase newSessionTokenUseCase(SessionSource tokenStore) {
        return new SessionTokenUseCase(tokenStore);
    }
}
