package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that creates a new RefreshTrigger on each call.
 */
public final class RefreshTriggerFactory implements Factory<RefreshTrigger> {
  private final Provider<WarrantRepository> warrantRepositoryProvider;

  private final Provider<SurveyRepository> surveyRepositoryProvider;

  public RefreshTriggerFactory(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyRepository> surveyRepositoryProvider) {
    this.warrantRepositoryProvider = warrantRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public RefreshTrigger get() {
    return new RefreshTrigger(warrantRepositoryProvider.get(), surveyRepositoryProvider.get());
  }

  public static RefreshTriggerFactory create(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyRepository> surveyRepositoryProvider) {
    return new RefreshTriggerFactory(warrantRepositoryProvider, surveyRepositoryProvider);
  }
}
