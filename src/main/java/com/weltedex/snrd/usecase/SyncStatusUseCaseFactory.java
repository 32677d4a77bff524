/*
 * Dependency-injection factory for SyncStatusUseCase. It lives in the same package so it can call
 * the package-private constructor.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncStatusUseCaseFactory implements Factory<SyncStatusUseCase> {
    private final Provider<DeviceSession> storeProvider;
    private final Provider<ServerApi> syncManagerProvider;

    public SyncStatusUseCaseFactory(Provider<DeviceSession> storeProvider, Provider<ServerApi> syncManagerProvider) {
        this.storeProvider = storeProvider;
        this.syncManagerProvider = syncManagerProvider;
    }

    @Override
    public SyncStatusUseCase get() {
        // Each call asks both providers for an instance and builds a new use case, so callers do
        // not share use cases.
        return new SyncStatusUseCase(storeProvider.get(), syncManagerProvider.get());
    }

    /**
     * Builds a use case directly from the given dependencies, bypassing the providers.
     */
    public static SyncStatusUseCase newSyncStatusUseCase(DeviceSession store, ServerApi syncManager) {
        return new SyncStatusUseCase(store, syncManager);
    }
}
