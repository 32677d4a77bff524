/*
 * Supplies SurveyCreator instances: get builds one from a repository taken from the provider on
 * each call, while the static create builds one directly from the given repository.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;

public final class SurveyCreatorFactory implements dagger.internal.Factory<SurveyCreator> {
  private final javax.inject.Provider<SurveyRepository> sourceProvider;

  public SurveyCreatorFactory(javax.inject.Provider<SurveyRepository> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public SurveyCreator get() {
    return new SurveyCreator(sourceProvider.get());
  }

  public static SurveyCreator create(SurveyRepository source) {
    return new SurveyCreator(source);
  }
}
