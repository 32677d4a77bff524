/*
 * Dependency-injection factory for WarrantEventUseCase: get builds a new use case from a fresh
 * provider lookup, and the static method builds one from a given scheduler.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SyncScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WarrantEventUseCaseFactory implements Factory<WarrantEventUseCase> {
    private final Provider<SyncScheduler> sourceProvider;

    public WarrantEventUseCaseFactory(Provider<SyncScheduler> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public WarrantEventUseCase get() {
        return new WarrantEventUseCase(sourceProvider.get());
    }

    public static WarrantEventUseCase newWarrantEventUseCase(SyncScheduler source) {
        return new WarrantEventUseCase(source);
    }
}
