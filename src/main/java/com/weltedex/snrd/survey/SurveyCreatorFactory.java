package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyProvider;

/**
 * Static creator that wraps the given provider in a new creator.
 */
public final class SurveyCreatorFactory implements dagger.internal.Factory<SurveyCreator> {
  public static SurveyCreator create(SurveyProvider source) {
    return new SurveyCreator(source);
  }
}
