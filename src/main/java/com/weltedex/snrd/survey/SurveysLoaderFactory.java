package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyProvider;

/**
 * Builds a new SurveysLoader on every get(), taking the provider at that moment.
 */
public final class SurveysLoaderFactory implements e.b.c_2<SurveysLoader> {
  private final f.a.a_2<SurveyProvider> sourceProvider;

  public SurveysLoaderFactory(f.a.a_2<SurveyProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static SurveysLoaderFactory create(f.a.a_2<SurveyProvider> sourceProvider) {
    return new SurveysLoaderFactory(sourceProvider);
  }

  @Override
  public SurveysLoader get() {
    return new SurveysLoader(sourceProvider.get());
  }
}
