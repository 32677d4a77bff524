/*
 * Creates a new survey from the given parameters, stores it through the repository and emits that
 * same survey once. The work runs on subscribe. Because the survey is saved before it is emitted,
 * a failed save yields onError and no item, after the stack trace is printed.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.io.holders.ConstantHolder;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.google.common.collect.Iterables;

import rx.Subscriber;

import java.util.Calendar;

import org.json.JSONObject;

public class SurveyCreator extends BaseUseCase<Survey, SurveyCreator.CreateParams> {

  private final SurveyRepository source;

  SurveyCreator(SurveyRepository source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<Survey> buildObservable(CreateParams params) {
    return rx.Observable.create(new rx.Observable.OnSubscribe<Survey>() {
      @Override
      public void call(Subscriber<? super Survey> subscriber) {
        try {
          Survey survey = new Survey();
          // The date is taken when the subscription runs, not when buildObservable is called, so
          // each resubscription creates and saves another survey with a later date.
          survey.setDate(Calendar.getInstance());
          survey.setTemplateId(params.surveyNumber);
          survey.setPayload(ConstantHolder.of(params.payload));
          // Photos are appended to the survey's own photo collection. A null entries iterable
          // makes Guava throw, and that ends in onError.
          Iterables.addAll(survey.getPhotos(), params.entries);
          survey.setLocation(params.location);
          survey.setStatus(SyncStatus.LocalOnly);
          source.saveSurvey(survey);
          subscriber.onNext(survey);
          subscriber.onCompleted();
        } catch (Exception ex) {
          ex.printStackTrace();
          subscriber.onError(ex);
        }
      }
    });
  }

  /**
   * Inputs for one survey: surveyNumber becomes the template id, and the JSON object passed in as
   * template becomes the payload.
   */
  public static class CreateParams {
    public final long surveyNumber;
    public final JSONObject payload;
    public final Location location;
    public final Iterable<SurveyPhoto> entries;

    public CreateParams(long surveyNumber, JSONObject template, Location location, Iterable<SurveyPhoto> entries) {
      this.surveyNumber = surveyNumber;
      this.payload = template;
      this.location = location;
      this.entries = entries;
    }
  }
}
