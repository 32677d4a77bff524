package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

/**
 * Builds the save use case from a device session.
 */
public final class SaveEntityUseCaseFactory implements Factory<SaveEntityUseCase> {
    public static SaveEntityUseCase create(DeviceSession deviceSession) {
        return new SaveEntityUseCase(deviceSession);
    }
}
