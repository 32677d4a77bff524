/*
 * Exposes the repository's template stream as a use case with no parameters, returning
 * observeTemplates unchanged and adding no scheduler or error handling.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.usecase.NoParamUseCase;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;

public class SurveysLoader extends NoParamUseCase<IdentifiedLabel> {

  private final SurveyRepository source;

  public SurveysLoader(SurveyRepository source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<IdentifiedLabel> createObservable() {
    return source.observeTemplates();
  }
}
