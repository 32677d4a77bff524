package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

/**
 * Builds the sign-out use case from a device session.
 */
public final class SignOutUseCaseFactory implements Factory<SignOutUseCase> {
    public static SignOutUseCase create(DeviceSession deviceSession) {
        return new SignOutUseCase(deviceSession);
    }
}
