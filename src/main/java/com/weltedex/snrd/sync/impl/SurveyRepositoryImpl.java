/*
 * Keeps survey templates and filled-in surveys in local storage and syncs them with the server as
 * one step of the sync run. checkPrerequisites downloads changed templates and uploads local-only
 * surveys. performSync then uploads the photos of stored surveys. Every save goes through
 * persistSurvey, which stores the survey, restores its history and publishes it. Two
 * PublishSubjects carry live changes to observeTemplates and observeSurveys, which put them after
 * a snapshot read from storage. Only a user save through saveSurvey asks the scheduler to start a
 * sync.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.http.error.ClientErrorException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import com.weltedex.snrd.history.snapshot.SurveySnapshot;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.survey.SurveyAnyItemSpecification;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.surveycode.SurveyCodeInSetSpecification;
import com.weltedex.snrd.specification.surveycode.SurveyCodeSpecification;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.io.IOException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyRepositoryImpl extends SurveyRepository {

    private final SyncScheduler syncScheduler;

    private final WarrantScreen database;

    private final ServerApi remoteApi;

    private final DeviceSession session;

    // "Пустой" фильтр кодов ответов.
    private final SurveyCodeInSetSpecification emptySet = SurveyCodeSpecification.withCodes((String) null);

    // Фильтр для выборки ответов, для которых надо дослать изображения.
    private final SurveyAnyItemSpecification excludeFilter = SurveySpecification.withAnyItem(emptySet);

    /**
     * Fed only by checkPrerequisites; a subscriber sees just the template changes emitted after it
     * subscribed.
     */
    private final PublishSubject<IdentifiedLabel> templateUpdates = PublishSubject.create();

    /**
     * Fed by persistSurvey on every save, whether from the user or from the sync steps.
     */
    private final PublishSubject<Survey> surveyUpdates = PublishSubject.create();

    SurveyRepositoryImpl(WarrantScreen database, ServerApi remoteApi, DeviceSession session, SyncScheduler syncScheduler) {
        super();
        this.database = database;
        this.remoteApi = remoteApi;
        this.session = session;
        this.syncScheduler = syncScheduler;
    }

    @Override
    public Observable<IdentifiedLabel> observeTemplates() {
        // Storage is read once, when this method is called; later changes reach subscribers only
        // through templateUpdates.
        Observable<IdentifiedLabel> defaultObservable = Observable.from(this.database.getPublicSurveys());
        return Observable.merge(defaultObservable, this.templateUpdates);
    }

    @Override
    protected void execute() {
        // Clearing the stored maximum timestamp as well means the next checkPrerequisites passes
        // the cleared value, not the old one, to getSurveyTemplates.
        this.database.clearSurveyTemplates();
        this.database.clearSurveys();
        this.database.clearSurveyTemplateMaxTimestamp();
    }

    @Override
    protected Observable<Boolean> checkPrerequisites() {
        // Nothing runs until subscription, and each subscription repeats the whole download and
        // upload on the subscriber's thread.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // 1. Получить шаблоны анкет.
                    // 2. Отметить полученные диапазоны как загруженные и уведомить о них в потоке шаблонов.
                    // 3. Для публичных шаблонов уведомить о них в потоке шаблонов.
                    // 4. Все шаблоны сохранить локально.

                    String token = session.getAuthToken();
                    // The stored maximum timestamp is sent so the snapshot holds the changes the
                    // server reports against it: deleted entries and full templates.
                    SurveySnapshot running = remoteApi.getSurveyTemplates(token, database.getSurveyTemplateMaxTimestamp());
                    // Deletions are applied and announced before new templates are saved.
                    for (SurveySnapshot.DeletedTemplate template : running.deletedTemplates) {
                        database.deleteSurveyTemplate(template.id, template.timestamp);
                        // Deleted template entries carry no name; only the id identifies them.
                        IdentifiedLabel source = new IdentifiedLabel(template.id, null);
                        source.setDeleted(true);
                        templateUpdates.onNext(source);
                    }
                    // Every template is stored, but only public ones are announced, matching
                    // observeTemplates, which starts from the stored public surveys.
                    for (SurveyTemplate template : running.templates) {
                        database.saveTemplate(template);
                        if (template.isPublic()) {
                            IdentifiedLabel source = new IdentifiedLabel(template.getId(), template.getName());
                            templateUpdates.onNext(source);
                        }
                    }

                    // 5. Получить все локальные анкеты.
                    // 6. Все локальные анкеты загрузить на сервер. Ошибки сохранить.

                    Iterable<Survey> localSurveys = database.selectSurveys(
                            SurveySpecification.withStatus(SyncStatus.LocalOnly));
                    // On success the server's id is kept and the survey becomes InSync;
                    // persistSurvey below stores that change.
                    for (Survey response : localSurveys) {
                        try {
                            long id = remoteApi.createSurvey(token, response);
                            response.setRemoteId(id);
                            response.setStatus(SyncStatus.InSync);
                        }
                        catch (Exception e) {
                            // The set is built anew on each failure. Example: an
                            // UnsuccessfulResponseException with statusCode 429 reaches continue,
                            // so the survey stays LocalOnly and is tried again on a later run. A
                            // statusCode of 500 is not in the set, so the survey is marked
                            // UploadError and saved.
                            HashSet<Integer> sourceDeniedCodes = Sets
                                    .newHashSet(401,
                                                407,
                                                408,
                                                426,
                                                429,
                                                434,
                                                451);
                            // The client hands the server's answer on wrapped in RequestFailedException.
                            Throwable answer = e instanceof RequestFailedException ? e.getCause() : e;
                            // Такие ошибки не сохраняются, анкета остаётся без изменений.
                            if ((answer instanceof LicenseAbsentException) ||
                                ((answer instanceof UnsuccessfulResponseException) &&
                                  (sourceDeniedCodes.contains(
                                          ((UnsuccessfulResponseException) answer).getResponse().statusCode)))) {
                                // Skips persistSurvey, so storage keeps the survey unchanged and
                                // no update is published.
                                continue;
                            }
                            // Surveys in this state are excluded by performSync's query.
                            response.setStatus(SyncStatus.UploadError);
                        }
                        // false keeps this save from asking the scheduler for a new sync while one
                        // is running.
                        persistSurvey(response, false);
                    }
                    // Completes without emitting a value, so concat in SyncManagerImpl moves
                    // straight to the next step.
                    subscriber.onCompleted();
                }
                catch (Exception e) {
                    // Reached when the token, the template download or storage fails; templates
                    // and surveys already saved stay saved.
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    protected Observable<Void> performSync() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // Without a profile nothing is uploaded and the LicenseStateException reaches
                    // the subscriber through onError.
                    if (!session.hasProfile()) throw new LicenseStateException();
                    String token = session.getAuthToken();
                    // Built the same way as the emptySet field; the same filter selects both
                    // surveys and, below, their photos.
                    final SurveyCodeInSetSpecification codes = SurveyCodeSpecification.withCodes((String) null);
                    // Surveys already marked UploadError are left out, so a survey failed by a
                    // client error is not retried here.
                    Iterable<Survey> localSurveys = database.selectSurveys(
                            SurveySpecification.withAnyItem(codes).andNot(
                                    SurveySpecification.withStatus(SyncStatus.UploadError)));

                    for (Survey response : localSurveys) {
                        // Null entries are skipped before the filter is applied, since
                        // isSatisfiedBy is called on each photo.
                        for (SurveyPhoto answer: Iterables.filter(response.getPhotos(),
                                        new Predicate<SurveyPhoto>() {
                                            @Override
                                            public boolean apply(SurveyPhoto option) {
                                                return (option != null) && codes.isSatisfiedBy(option);
                                            }
                                        })) {
                            try {
                                // The photo is sent under its survey's remote id, and the id the
                                // server returns is stored on the photo.
                                answer.setRemoteId(remoteApi.uploadSurveyPhoto(token, answer, response.getRemoteId()));
                            }
                            catch (Exception e) {
                                // Client errors mark the response as failed and save it, so later
                                // syncs skip it; the exception is still rethrown, ending the whole
                                // step. The client hands the server's answer on wrapped in
                                // RequestFailedException.
                                if ((e instanceof RequestFailedException ? e.getCause() : e) instanceof ClientErrorException) {
                                    // Saving the UploadError status keeps this survey out of later
                                    // performSync queries.
                                    response.setStatus(SyncStatus.UploadError);
                                    persistSurvey(response, false);
                                }
                                // Rethrowing leaves the loops, so the remaining photos and surveys
                                // wait for a later run, and the outer catch reports the error.
                                throw e;
                            }
                        }
                        // Saves the survey with the remote ids its photos received.
                        persistSurvey(response, false);
                    }
                    subscriber.onCompleted();
                }
                catch (Exception e) {
                    // The error is printed and then delivered to the subscriber, ending this step.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public void saveSurvey(Survey response)
            throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException,
                   JSONException {

        // A user save also asks the scheduler to start a sync, unlike saves made during sync.
        persistSurvey(response, true);
    }

    /**
     * synchronized serializes saves from the user and from the sync steps on this instance, so
     * storing, restoring history and publishing happen as one unit.
     */
    private synchronized void persistSurvey(Survey response, boolean notifyOnSave)
            throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException,
                   JSONException {

        // The second argument is passed to storage unchanged; its meaning lies in saveSurvey.
        this.database.saveSurvey(response, 8000000);
        // The history is looked up through the survey's template id; the state is restored only
        // when both a history and a payload exist.
        SurveyHistory history = loadHistory(response.getTemplateId());
        JSONObject payload = response.getPayload();
        if ((history != null) && (payload != null)) {
            history.restoreFrom(payload);
        }
        // Published after storing, so a subscriber that reads storage on this update finds the
        // saved survey.
        this.surveyUpdates.onNext(response);

        if (notifyOnSave) {
            this.syncScheduler.startSync();
        }
    }

    @Override
    public SurveyHistory loadHistory(long id) throws ServiceException, IOException, ClassNotFoundException {
        // The template stored under this id is returned as the SurveyHistory.
        return this.database.getSurveyTemplate(id);
    }

    @Override
    public Observable<Survey> observeSurveys(final Specification<Survey> specification) {
        // Storage is read at call time. A survey saved later is emitted again, even if it was
        // already in the initial list.
        Iterable<Survey> old = this.database.selectSurveys(specification);
        Observable<Survey> defaultObservable = Observable.from(old);
        return Observable.merge(defaultObservable, this.surveyUpdates)
                .filter(new Func1<Survey, Boolean>() {
                    @Override
                    public Boolean call(Survey response) {
                        // A null specification lets every survey through, both stored and live.
                        return ((specification == null) || specification.isSatisfiedBy(response));
                    }
                });
    }

    @Override
    protected boolean isReady() {
        // True when any survey is LocalOnly or matches excludeFilter.
        Iterable<Survey> survey = this.database.selectSurveys(
                SurveySpecification.withStatus(SyncStatus.LocalOnly).or(this.excludeFilter));
        return !Iterables.isEmpty(survey);
    }
}
