package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SurveyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides SurveyProvider through RepositoryModule from the SyncManager the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideSurveyRepositoryFactory implements Factory<SurveyProvider> {
  private final RepositoryModule module;

  private final Provider<SyncManager> provider;

  private RepositoryModule_ProvideSurveyRepositoryFactory(RepositoryModule module, Provider<SyncManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideSurveyRepositoryFactory create(RepositoryModule module, Provider<SyncManager> provider) {
    return new RepositoryModule_ProvideSurveyRepositoryFactory(module, provider);
  }

  @Override
  public SurveyProvider get() {
    return Preconditions.checkNotNull(module.provideSurveyRepository(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
