package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SurveyProvider;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that creates a new RefreshTrigger on each call.
 */
public final class RefreshTriggerFactory implements Factory<RefreshTrigger> {
  private final Provider<WarrantRepository> warrantRepositoryProvider;

  private final Provider<SurveyProvider> surveyProviderProvider;

  public RefreshTriggerFactory(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyProvider> surveyProviderProvider) {
    this.warrantRepositoryProvider = warrantRepositoryProvider;
    this.surveyProviderProvider = surveyProviderProvider;
  }

  @Override
  public RefreshTrigger get() {
    return new RefreshTrigger(warrantRepositoryProvider.get(), surveyProviderProvider.get());
  }

  public static RefreshTriggerFactory create(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyProvider> surveyProviderProvider) {
    return new RefreshTriggerFactory(warrantRepositoryProvider, surveyProviderProvider);
  }
}
