package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the save use case from a device session.
 */
public final class SaveEntityUseCaseFactory implements Factory<SaveEntityUseCase> {
    private final Provider<DeviceSession> deviceSessionProvider;

    public SaveEntityUseCaseFactory(Provider<DeviceSession> deviceSessionProvider) {
        this.deviceSessionProvider = deviceSessionProvider;
    }

    @Override
    public SaveEntityUseCase get() {
        return new SaveEntityUseCase(deviceSessionProvider.get());
    }

    public static SaveEntityUseCase create(DeviceSession deviceSession) {
        return new SaveEntityUseCase(deviceSession);
    }
}
