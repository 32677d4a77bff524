package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyProvider;

/**
 * Static creator that wraps the given provider in a new creator.
 */
public final class SurveyCreatorFactory implements dagger.internal.Factory<SurveyCreator> {
  private final javax.inject.Provider<SurveyProvider> sourceProvider;

  public SurveyCreatorFactory(javax.inject.Provider<SurveyProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public SurveyCreator get() {
    return new SurveyCreator(sourceProvider.get());
  }

  public static SurveyCreator create(SurveyProvider source) {
    return new SurveyCreator(source);
  }
}
