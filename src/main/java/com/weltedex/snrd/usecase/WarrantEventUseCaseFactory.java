package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SyncStatus;

import dagger.internal.Factory;

public final class WarrantEventUseCaseFactory implements Factory<WarrantEventUseCase> {
    /**
     * Static constructor hook kept in the same package as the package-private constructor.
     */
    public static WarrantEventUseCase newWarrantEventUseCase(SyncStatus source) {
        return new WarrantEventUseCase(source);
    }
}
