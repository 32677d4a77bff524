/*
 * Adapts the module's provideSyncManager to a Factory. get() asks the provider for a
 * SyncManagerImpl and passes it through the module method. The constructor is private, so create
 * is the only way to get an instance.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.SyncManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides SyncManager through RepositoryModule from the SyncManagerImpl the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideSyncManagerFactory implements Factory<SyncManager> {
  private final RepositoryModule module;

  private final Provider<SyncManagerImpl> provider;

  private RepositoryModule_ProvideSyncManagerFactory(RepositoryModule module, Provider<SyncManagerImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideSyncManagerFactory create(RepositoryModule module, Provider<SyncManagerImpl> provider) {
    return new RepositoryModule_ProvideSyncManagerFactory(module, provider);
  }

  @Override
  public SyncManager get() {
    // A null from the module method throws a NullPointerException with this message instead of
    // reaching the injection site.
    return Preconditions.checkNotNull(module.provideSyncManager(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
