package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SurveyRepository; wraps providers in DoubleCheck so each dependency is
 * created at most once per repository.
 */
public final class SurveyRepositoryFactory implements Factory<SurveyRepository> {
  private final Provider<ServerApi> firstProvider;

  private final Provider<WarrantScreen> secondProvider;

  public SurveyRepositoryFactory(Provider<ServerApi> firstProvider, Provider<WarrantScreen> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public SurveyRepository get() {
    // Each get() yields a new repository with its own lazy wrappers and its own cached subject.
    return new SurveyRepository(
        DoubleCheck.lazy(firstProvider), DoubleCheck.lazy(secondProvider));
  }

  public static SurveyRepositoryFactory create(
      Provider<ServerApi> firstProvider,
      Provider<WarrantScreen> secondProvider) {
    return new SurveyRepositoryFactory(firstProvider, secondProvider);
  }
}
