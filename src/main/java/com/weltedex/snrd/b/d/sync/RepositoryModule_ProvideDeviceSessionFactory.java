package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.DeviceSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that exposes a UserRepositoryImpl as the DeviceSession binding.
 */
public final class RepositoryModule_ProvideDeviceSessionFactory implements Factory<DeviceSession> {
  private final RepositoryModule module;

  private final Provider<UserRepositoryImpl> provider;

  public RepositoryModule_ProvideDeviceSessionFactory(RepositoryModule module, Provider<UserRepositoryImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DeviceSession get() {
    // Each call pulls a new impl from the provider; this factory holds no cached instance.
    return proxyProvideDeviceSession(module, provider.get());
  }

  public static RepositoryModule_ProvideDeviceSessionFactory create(RepositoryModule module, Provider<UserRepositoryImpl> provider) {
    return new RepositoryModule_ProvideDeviceSessionFactory(module, provider);
  }

  public static DeviceSession proxyProvideDeviceSession(RepositoryModule instance, Object userRepositoryImpl) {
    UserRepositoryImpl userRepository = (UserRepositoryImpl) userRepositoryImpl;
    // Only invoked for its side effects; the returned value is ignored and the impl itself is cast
    // and returned.
    instance.provideDeviceSession(userRepository);
    // Null from the provider is turned into a NullPointerException here.
    Preconditions.checkNotNull(userRepository, "Cannot return null from a non-@Nullable @Provides method");
    return (DeviceSession) userRepository;
  }
}
