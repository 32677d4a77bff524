package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SessionSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides SessionSource through RepositoryModule from the SurveyRepository the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideAccountRepositoryFactory implements Factory<SessionSource> {
  private final RepositoryModule module;

  private final Provider<SurveyRepository> provider;

  private RepositoryModule_ProvideAccountRepositoryFactory(RepositoryModule module, Provider<SurveyRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideAccountRepositoryFactory create(RepositoryModule module, Provider<SurveyRepository> provider) {
    return new RepositoryModule_ProvideAccountRepositoryFactory(module, provider);
  }

  @Override
  public SessionSource get() {
    return Preconditions.checkNotNull(module.provideAccountRepository(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
