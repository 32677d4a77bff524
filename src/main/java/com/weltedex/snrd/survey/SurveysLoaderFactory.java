/*
 * Builds SurveysLoader instances for dependency injection. Each get call asks the provider for a
 * repository and constructs a new loader, while create only wraps the provider in a new factory.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;

public final class SurveysLoaderFactory implements dagger.internal.Factory<SurveysLoader> {
  private final javax.inject.Provider<SurveyRepository> sourceProvider;

  public SurveysLoaderFactory(javax.inject.Provider<SurveyRepository> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static SurveysLoaderFactory create(javax.inject.Provider<SurveyRepository> sourceProvider) {
    return new SurveysLoaderFactory(sourceProvider);
  }

  @Override
  public SurveysLoader get() {
    return new SurveysLoader(sourceProvider.get());
  }
}
