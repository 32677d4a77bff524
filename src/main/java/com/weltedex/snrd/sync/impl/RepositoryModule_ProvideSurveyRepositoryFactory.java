/*
 * Adapts the module's provideSurveyRepository to a Factory. get() asks the provider for a
 * SurveyRepositoryImpl, passes it through the module method and returns the result. The
 * constructor is private, so create is the only way to get an instance.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.SurveyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides SurveyRepository through RepositoryModule from the SurveyRepositoryImpl the provider gives, on every get call.
 */
public final class RepositoryModule_ProvideSurveyRepositoryFactory implements Factory<SurveyRepository> {
  private final RepositoryModule module;

  private final Provider<SurveyRepositoryImpl> provider;

  private RepositoryModule_ProvideSurveyRepositoryFactory(RepositoryModule module, Provider<SurveyRepositoryImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RepositoryModule_ProvideSurveyRepositoryFactory create(RepositoryModule module, Provider<SurveyRepositoryImpl> provider) {
    return new RepositoryModule_ProvideSurveyRepositoryFactory(module, provider);
  }

  @Override
  public SurveyRepository get() {
    // A null from the module method throws a NullPointerException with this message instead of
    // reaching the injection site.
    return Preconditions.checkNotNull(module.provideSurveyRepository(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
