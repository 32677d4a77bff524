/*
 * A Dagger factory for the WarrantRepository binding. get() takes a WarrantRepositoryImpl from the
 * provider and passes it to the module's provideWarrantRepository. It then checks the instance is
 * not null and returns that same object typed as the WarrantRepository interface.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideWarrantRepositoryFactory implements Factory<WarrantRepository> {
  private final RepositoryModule module;

  private final Provider<WarrantRepositoryImpl> provider;

  public RepositoryModule_ProvideWarrantRepositoryFactory(RepositoryModule module, Provider<WarrantRepositoryImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public WarrantRepository get() {
    // Each call asks the provider again, so sharing of the repository instance follows the
    // provider's scope.
    return proxyProvideWarrantRepository(module, provider.get());
  }

  public static RepositoryModule_ProvideWarrantRepositoryFactory create(RepositoryModule module, Provider<WarrantRepositoryImpl> provider) {
    return new RepositoryModule_ProvideWarrantRepositoryFactory(module, provider);
  }

  public static WarrantRepository proxyProvideWarrantRepository(RepositoryModule instance, Object warrantRepositoryImpl) {
    // The parameter is typed Object, so a provider yielding another type fails here with a
    // ClassCastException.
    WarrantRepositoryImpl repository = (WarrantRepositoryImpl) warrantRepositoryImpl;
    instance.provideWarrantRepository(repository);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return (WarrantRepository) repository;
  }
}
