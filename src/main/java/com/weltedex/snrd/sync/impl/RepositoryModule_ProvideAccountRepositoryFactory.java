/*
 * Adapts the module's provideAccountRepository to a Factory. get() asks the provider for an
 * AccountRepositoryImpl, passes it through the module method and returns the result. The
 * constructor is private, so create is the only way to get an instance.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides AccountRepository through RepositoryModule from the AccountRepositoryImpl the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideAccountRepositoryFactory implements Factory<AccountRepository> {
  private final RepositoryModule module;

  private final Provider<AccountRepositoryImpl> provider;

  private RepositoryModule_ProvideAccountRepositoryFactory(RepositoryModule module, Provider<AccountRepositoryImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideAccountRepositoryFactory create(RepositoryModule module, Provider<AccountRepositoryImpl> provider) {
    return new RepositoryModule_ProvideAccountRepositoryFactory(module, provider);
  }

  @Override
  public AccountRepository get() {
    // A null from the module method throws a NullPointerException with this message instead of
    // reaching the injection site.
    return Preconditions.checkNotNull(module.provideAccountRepository(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
