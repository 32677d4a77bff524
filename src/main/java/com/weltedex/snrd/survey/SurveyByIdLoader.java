/*
 * Loads one survey history by id and emits it, paired with its template, as a single
 * SurveyWithAnswers followed by completion. The load runs on subscribe, on the subscribing thread,
 * since no scheduler is set here. Any exception is sent to onError, including the one raised when
 * unboxing a null id.
 */
package com.weltedex.snrd.survey;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.domain.surveys.SurveyWithAnswers;
import com.weltedex.snrd.usecase.BaseUseCase;

import rx.Subscriber;

public class SurveyByIdLoader extends BaseUseCase<SurveyWithAnswers, Long> {

  private final SurveyRepository source;

  public SurveyByIdLoader(SurveyRepository source) {
    this.source = source;
  }

  @Override
  protected rx.Observable<SurveyWithAnswers> buildObservable(Long id){
    return rx.Observable.create(new rx.Observable.OnSubscribe<SurveyWithAnswers>() {
      @Override
      public void call(Subscriber<? super SurveyWithAnswers> subscriber) {
        try {
          final SurveyRepository.SurveyHistory loadedHistory = source.loadHistory(id.longValue());
          subscriber.onNext(new SurveyWithAnswers(loadedHistory.getTemplate(), loadedHistory));
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    });
  }
}
