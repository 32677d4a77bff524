/*
 * Dagger factory for SignOutUseCase: get() asks the provider for a DeviceSession on each call and
 * returns a new use case, and the static create() builds one from a session given directly.
 */
package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignOutUseCaseFactory implements Factory<SignOutUseCase> {
    private final Provider<DeviceSession> deviceSessionProvider;

    public SignOutUseCaseFactory(Provider<DeviceSession> deviceSessionProvider) {
        this.deviceSessionProvider = deviceSessionProvider;
    }

    @Override
    public SignOutUseCase get() {
        return new SignOutUseCase(deviceSessionProvider.get());
    }

    public static SignOutUseCase create(DeviceSession deviceSession) {
        return new SignOutUseCase(deviceSession);
    }
}
