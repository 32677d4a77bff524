/*
 * Dagger factory for JeopardyUseCase: get() fetches a WarrantRepository from the provider on each
 * call and builds a new use case, while the static create() takes the repository directly.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JeopardyUseCaseFactory implements Factory<JeopardyUseCase> {
    private final Provider<WarrantRepository> warrantRepositoryProvider;

    public JeopardyUseCaseFactory(Provider<WarrantRepository> warrantRepositoryProvider) {
        this.warrantRepositoryProvider = warrantRepositoryProvider;
    }

    @Override
    public JeopardyUseCase get() {
        // No instance is cached; every call returns a new use case.
        return new JeopardyUseCase(warrantRepositoryProvider.get());
    }

    public static JeopardyUseCase create(WarrantRepository warrantRepository) {
        return new JeopardyUseCase(warrantRepository);
    }
}
