/*
 * Wraps the repository's survey observation as a use case that takes a specification. The stream's
 * items, timing and errors all come from observeSurveys unchanged, with no scheduler added here.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.surveys.Survey;

/**
 * Observes the survey responses matched by the given specification; it writes nothing.
 */
public class SurveyResponsesLoader extends BaseUseCase<Survey, SurveyResponsesLoader.LoadParams> {

  private final SurveyRepository source;

  public SurveyResponsesLoader(SurveyRepository source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<Survey> buildObservable(LoadParams param) {
    return source.observeSurveys(param.surveyRef);
  }

  /**
   * Carries the specification that is passed straight to observeSurveys; a null specification is
   * passed on as is.
   */
  public static class LoadParams {
    public final Specification<Survey> surveyRef;

    public LoadParams(Specification<Survey> surveyRef) {
      this.surveyRef = surveyRef;
    }
  }
}
