package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.ErrorPolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides ErrorPolicy through RepositoryModule from the RetryDelayPolicy the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideSyncManagerFactory implements Factory<ErrorPolicy> {
  private final RepositoryModule module;

  private final Provider<RetryDelayPolicy> provider;

  private RepositoryModule_ProvideSyncManagerFactory(RepositoryModule module, Provider<RetryDelayPolicy> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideSyncManagerFactory create(RepositoryModule module, Provider<RetryDelayPolicy> provider) {
    return new RepositoryModule_ProvideSyncManagerFactory(module, provider);
  }

  @Override
  public ErrorPolicy get() {
    return Preconditions.checkNotNull(module.provideSyncManager(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
