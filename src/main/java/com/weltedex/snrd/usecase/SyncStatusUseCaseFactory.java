package com.weltedex.snrd.usecase;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

public final class SyncStatusUseCaseFactory implements Factory<SyncStatusUseCase> {
    /**
     * Static constructor hook for the package-private constructor.
     */
    public static SyncStatusUseCase newSyncStatusUseCase(DeviceSession store, ServerApi syncManager) {
        return new SyncStatusUseCase(store, syncManager);
    }
}
