/*
 * A Dagger factory for the DeviceSession binding. Each get() takes a DeviceSessionImpl from the
 * injected provider and passes it to proxyProvideDeviceSession. That method hands the instance to
 * the module's provideDeviceSession, checks it is not null, and returns the same object typed as
 * DeviceSession.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that exposes a DeviceSessionImpl as the DeviceSession binding.
 */
public final class RepositoryModule_ProvideDeviceSessionFactory implements Factory<DeviceSession> {
  private final RepositoryModule module;

  private final Provider<DeviceSessionImpl> provider;

  public RepositoryModule_ProvideDeviceSessionFactory(RepositoryModule module, Provider<DeviceSessionImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DeviceSession get() {
    // The provider is asked again on every call, so whether callers share one session depends on
    // how the provider is scoped.
    return proxyProvideDeviceSession(module, provider.get());
  }

  public static RepositoryModule_ProvideDeviceSessionFactory create(RepositoryModule module, Provider<DeviceSessionImpl> provider) {
    return new RepositoryModule_ProvideDeviceSessionFactory(module, provider);
  }

  public static DeviceSession proxyProvideDeviceSession(RepositoryModule instance, Object deviceSessionImpl) {
    DeviceSessionImpl deviceSession = (DeviceSessionImpl) deviceSessionImpl;
    instance.provideDeviceSession(deviceSession);
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message when the
    // provider yielded null.
    Preconditions.checkNotNull(deviceSession, "Cannot return null from a non-@Nullable @Provides method");
    return (DeviceSession) deviceSession;
  }
}
