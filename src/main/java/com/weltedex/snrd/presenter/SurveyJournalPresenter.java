/*
 * Loads survey journal entries and adds each one to the view as it arrives. The survey loader
 * emits labels, each label that is not deleted becomes a query for its survey response, and each
 * response becomes one list item. surveySubscription holds the running load; a deleted label
 * replaces it with a new load, and unsubscribeSurveys clears it. attachView stores the view and
 * starts the first load, so it must run before the other methods.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.survey.SurveyResponsesLoader;
import com.weltedex.snrd.survey.SurveysLoader;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.view.SurveyJournalView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Loads survey list items into the view. A deleted label restarts the whole load.
 */
public class SurveyJournalPresenter {

    private final SurveysLoader surveysLoader;

    private final SurveyResponsesLoader responsesLoader;

    private SurveyJournalView view;

    /**
     * Holds the running load. It is reassigned on every restart and set to null by
     * unsubscribeSurveys, so it may be null at any time.
     */
    private Subscription surveySubscription;

    public SurveyJournalPresenter(final SurveysLoader surveysLoader,
                                  final SurveyResponsesLoader responsesLoader) {
        this.surveysLoader = surveysLoader;
        this.responsesLoader = responsesLoader;
    }

    /**
     * Shows the list, then subscribes. This chain has no observeOn, so the view calls run on
     * whatever thread the loaders emit on.
     */
    private void loadSurveys() {
        view.showList();
        surveySubscription = surveysLoader.execute()
                .doOnNext(
                        new Action1<IdentifiedLabel>() {
                            @Override
                            public void call(IdentifiedLabel today) {
                                // On a deleted label the current stream is dropped and loading
                                // starts over. This repeats for as long as the loader keeps
                                // emitting deleted labels.
                                if (today.isDeleted()) {
                                    // The field can be null here, for example after
                                    // unsubscribeSurveys has run.
                                    if (surveySubscription != null) {
                                        surveySubscription.unsubscribe();
                                    }
                                    surveySubscription = null;
                                    loadSurveys();
                                }
                            }
                        }
                ).flatMap(
                        new Func1<IdentifiedLabel, Observable<SurveyJournalView.SurveyJournalItem>>() {
                            @Override
                            public Observable<SurveyJournalView.SurveyJournalItem> call(IdentifiedLabel today) {
                                try {
                                    // Deleted labels yield no items; others load the survey by id,
                                    // excluding remote-only ones.
                                    return today.isDeleted()
                                            ? Observable.<SurveyJournalView.SurveyJournalItem>empty()
                                            : responsesLoader.executeWith(
                                            new SurveyResponsesLoader.LoadParams(
                                                    SurveySpecification.withLongIds(
                                                            new long[]{today.getKey()}).andNot(SurveySpecification.withStatus(SyncStatus.RemoteOnly))))
                                            .map(new Func1<Survey, SurveyJournalView.SurveyJournalItem>() {
                                                @Override
                                                public SurveyJournalView.SurveyJournalItem call(Survey response) {
                                                    // Each item combines the response's key, date and
                                                    // status with the text of the label that produced
                                                    // it.
                                                    return new SurveyJournalView.SurveyJournalItem(
                                                            response.getKey(),
                                                            response.getDate(),
                                                            today.getLabel(),
                                                            response.getStatus());
                                                }
                                            });
                                } catch (UseCaseException e) {
                                    // Wrapped unchecked so it can leave the Func1; it reaches
                                    // the error callback on subscribe.
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                ).subscribe(
                        new Action1<SurveyJournalView.SurveyJournalItem>() {
                            @Override
                            public void call(SurveyJournalView.SurveyJournalItem surveyJournalItem) {
                                view.addItem(surveyJournalItem);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed load leaves the list as loaded so far, which shows the
                                // empty state while it has no items.
                            }
                        }
                );
    }

    /**
     * Cancels the running load and forgets it; a second call, or a call before any load, does
     * nothing.
     */
    public void unsubscribeSurveys() {
        if (surveySubscription != null) {
            surveySubscription.unsubscribe();
            surveySubscription = null;
        }
    }

    public void attachView(SurveyJournalView view) {
        this.view = view;
        loadSurveys();
    }

    public void showSurvey(SurveyJournalView.SurveyJournalItem survey) {
        // Only forwards the chosen item to the view; no data is loaded here.
        view.openSurvey(survey);
    }

    /**
     * Only closes the view; no reload is started.
     */
    public void refresh() {
        view.closeScreen();
    }
}
