/*
 * Makes a SignInUseCase from a DeviceSession, either taken from the provider on each get or handed
 * directly to the static create.
 */
package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the sign-in use case from a device session.
 */
public final class SignInUseCaseFactory implements Factory<SignInUseCase> {
    private final Provider<DeviceSession> deviceSessionProvider;

    public SignInUseCaseFactory(Provider<DeviceSession> deviceSessionProvider) {
        this.deviceSessionProvider = deviceSessionProvider;
    }

    @Override
    public SignInUseCase get() {
        // A new use case on every call; the session provider decides whether the session is
        // shared.
        return new SignInUseCase(deviceSessionProvider.get());
    }

    public static SignInUseCase create(DeviceSession deviceSession) {
        return new SignInUseCase(deviceSession);
    }
}
