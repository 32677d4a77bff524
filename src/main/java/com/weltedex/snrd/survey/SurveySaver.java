package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.surveys.Response;

/**
 * Despite the name, this only observes the survey matched by the given specification and writes
 * nothing.
 */
public class SurveySaver extends BaseUseCase<Response, SurveySaver.SaveParams> {

  private final SurveyRepository source;

  public SurveySaver(SurveyRepository source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<Response> buildObservable(SaveParams param) {
    // A null param throws a NullPointerException here, not an error emission.
    return source.observeSurveys(param.surveyRef);
  }

  public static class SaveParams {
    public final Specification<Response> surveyRef;

    public SaveParams(Specification<Response> surveyRef) {
      this.surveyRef = surveyRef;
    }
  }
}
