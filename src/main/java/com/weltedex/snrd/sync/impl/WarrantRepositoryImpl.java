/*
 * Keeps a local warrant store in step with the server and lets the app observe it. Every write
 * goes through enqueue into syncQueue. A single background subscription takes one request at a
 * time: it queries the matching warrants, passes them to the request's callback to change, saves
 * them, publishes them on warrantUpdates and surveyUpdates, and optionally signals completion,
 * starts a sync and calls onCompleted. runSync first pulls server changes with fetchUpdates, then
 * pushes pending local actions with syncActions. Completion signals, debounced, trigger trimCache,
 * which clears cached photo attachments when the blob store exceeds its limit.
 */
package com.weltedex.snrd.sync.impl;

import android.util.Log;

import com.weltedex.snrd.android.util.DayBounds;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.api.snapshot.records.PhotoRecord;
import com.weltedex.snrd.core.api.snapshot.records.MaterialRecord;
import com.weltedex.snrd.core.api.snapshot.records.TaskRecord;
import com.weltedex.snrd.core.api.snapshot.records.ToolRecord;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import com.weltedex.snrd.errors.AggregateLicenseException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.SyncException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.taskitem.TaskItemSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.storage.account.WarrantDescription;
import com.weltedex.snrd.entities.model.Tool;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.AttachSurveyToTaskAction;
import com.weltedex.snrd.entities.model.actions.ChangeStateAction;
import com.weltedex.snrd.entities.model.actions.UpdateAction;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.io.StreamChannel;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.jsoup.Jsoup;

/**
 * Stored warrants are changed only inside queued request callbacks, so the query, the changes and
 * the save for one request do not interleave with those of another.
 */
class WarrantRepositoryImpl extends WarrantRepository {

    /**
     * Local persistence for warrants, descriptions, pending actions, surveys, photo blobs and the
     * max server timestamp.
     */
    private final WarrantScreen warrantStore;

    /**
     * Supplies the cache limit in megabytes that trimCache compares against the blob size.
     */
    private final KeyValueStore storageLimits;
    private final ServerApi warrantApi;
    private final DeviceSession sessionManager;
    /**
     * Emits each warrant saved by a request with publishUpdates set; observeAllWarrants,
     * observeWarrant and observeWarrantIds re-read the store or filter on it.
     */
    private final rx.subjects.PublishSubject<Warrant> warrantUpdates = rx.subjects.PublishSubject.create();
    /**
     * Carries the WarrantDescription objects saved by requests; observeWarrantDetails and
     * observeWarrantByNumber filter it by warrant number.
     */
    private final rx.subjects.PublishSubject<WarrantDescription> surveyUpdates = rx.subjects.PublishSubject.create();
    private final FileStore fileStore;
    private final SurveyRepository surveyRepository;
    /**
     * Sole write path into the store; enqueue pushes SyncRequest objects here and the
     * constructor's subscription consumes them in order.
     */
    private final rx.subjects.PublishSubject<SyncRequest> syncQueue = rx.subjects.PublishSubject.create();
    /**
     * Emitted once per request with publishCompletion set; the debounced subscriber turns bursts
     * of these into a single trimCache call.
     */
    private final rx.subjects.PublishSubject<Void> completionSignal = rx.subjects.PublishSubject.create();
    /**
     * Emits warrants that fetchUpdates created from server records, only after the request that
     * saved them completed.
     */
    private final rx.subjects.PublishSubject<Warrant> newWarrantUpdates = rx.subjects.PublishSubject.create();
    /**
     * Matches tasks whose status is Done or Failed.
     */
    private final Specification<Task> finishedTaskFilter = TaskSpecification.withStatus(Task.Status.Done)
                                                                            .or(TaskSpecification.withStatus(Task.Status.Failed));
    /**
     * Matches notes by a null code; uploadTaskPhotos sends exactly the notes this matches on
     * finished tasks.
     */
    private final Specification<TaskPhoto> notUploadedNoteFilter = TaskItemSpecification.withCodes(new String[] {null});
    /**
     * Warrants with at least one finished task holding a note that notUploadedNoteFilter matches;
     * isReady uses it to decide whether there is work.
     */
    private final Specification<Warrant> warrantFilter = WarrantSpecification.withAnyTask(finishedTaskFilter.and(TaskSpecification.withAnyItem(notUploadedNoteFilter)));
    /**
     * Assigned only in the constructor; request handling calls startSync on it when a request asks
     * for it.
     */
    private SyncScheduler syncScheduler;

    /**
     * Besides storing the dependencies, starts the two long-lived subscriptions on syncQueue and
     * completionSignal, so requests can be enqueued as soon as construction returns.
     */
    WarrantRepositoryImpl(WarrantScreen warrantStore,
                                 KeyValueStore storageLimits,
                                 SyncScheduler syncScheduler,
                                 ServerApi warrantApi,
                                 DeviceSession sessionManager,
                                 FileStore fileStore,
                                 SurveyRepository surveyRepository) {

        this.warrantStore = warrantStore;
        this.storageLimits = storageLimits;
        this.syncScheduler = syncScheduler;
        this.warrantApi = warrantApi;
        this.sessionManager = sessionManager;
        this.fileStore = fileStore;
        this.surveyRepository = surveyRepository;

        // Requests are applied one by one on the background scheduler
        this.syncQueue.observeOn(rx.schedulers.Schedulers.io()).onBackpressureBuffer().doOnNext((rx.functions.Action1<SyncRequest>) request -> {
            // onBackpressureBuffer keeps requests that arrive while an earlier one is still
            // running, so none are dropped.
            try {
                // The store's result is copied into a mutable list because callbacks change it:
                // fetchUpdates adds new warrants and purgeWarrant clears it and adds a
                // replacement.
                Collection<Warrant> updates = new ArrayList<Warrant>();
                for (Warrant update: warrantStore.queryWarrants(request.filter))
                    updates.add(update);

                Collection<WarrantDescription> accountUpdates = new ArrayList<WarrantDescription>();
                // The callback runs before anything is saved; if it throws, saving, publishing,
                // the completion signal, the sync start and onCompleted are all skipped and the
                // error goes to reportError.
                request.onResult.call(updates, accountUpdates);

                // Saves the list as the callback left it, so warrants the callback added are
                // stored along with the edited ones.
                warrantStore.saveWarrants(updates, 8_000_000);
                warrantStore.saveWarrantDescriptions(accountUpdates);
                // Warrants are published first, then descriptions, and only after both saves
                // returned, so observers that re-query the store see the saved state.
                if (request.publishUpdates) {
                    for (Warrant update: updates) {
                        warrantUpdates.onNext(update);
                    }
                    for (WarrantDescription update: accountUpdates)
                        surveyUpdates.onNext(update);
                }
                if (request.publishCompletion)
                    completionSignal.onNext(null);
                // The sync starts only after the save, so it works on the data this request just
                // wrote.
                if (request.startSync)
                    syncScheduler.startSync();
                // Runs last; fetchUpdates relies on this to advance the stored timestamp and
                // complete its subscriber only after its changes are saved.
                if (request.onCompleted != null)
                    request.onCompleted.call();
            } catch (Throwable throwable) {
                reportError(throwable, request);
            }
        }).subscribe();

        // onBackpressureLatest keeps just the newest signal and debounce waits for 60 seconds of
        // quiet, so ten requests completing within a minute lead to one trimCache call, one minute
        // after the last of them.
        this.completionSignal.observeOn(rx.schedulers.Schedulers.io()).onBackpressureLatest().debounce(60L, TimeUnit.SECONDS).doOnNext((rx.functions.Action1<Void>) ignored -> {
            trimCache();
        }).subscribe();
    }

    /**
     * Emits one Boolean telling whether the server returned any records, then completes only when
     * the queued merge request has finished; any error, including a missing profile, goes to the
     * subscriber's onError.
     */
    private Observable<Boolean> fetchUpdates() {

        final Function<WarrantRecord, String> numberFunction = new Function<WarrantRecord, String>() {
            @Override
            public String apply(WarrantRecord warrantRecord) {
                return warrantRecord.id;
            }
        };
        // Reads each record's server timestamp, used to find the newest change in this batch.
        final Function<WarrantRecord, Long> timestampFunction = wr -> Objects.requireNonNull(wr).timestamp;
        return rx.Observable.unsafeCreate((rx.Observable.OnSubscribe<Boolean>) subscriber -> {

            try {
                if (!sessionManager.hasProfile())
                    throw new LicenseStateException();

                String token = sessionManager.getAuthToken();
                // A stored timestamp of 0 means no earlier fetch was recorded, so the full list of
                // open warrants is loaded; otherwise only changes since that timestamp are
                // requested.
                long version = warrantStore.getMaxTimestamp();
                final FluentIterable<WarrantRecord> metaItems = FluentIterable.from(version != 0 ? warrantApi.getWarrantChanges(token, version) : warrantApi.getOpenWarrants(token));
                // Emitted before the merge is queued; runSync passes this value on to its own
                // subscriber.
                subscriber.onNext(!metaItems.isEmpty());
                // Largest timestamp among the records, or 0 when there are none; for records
                // stamped 100, 250 and 180 this is 250.
                final long maxTimestamp = metaItems.isEmpty() ? 0L : Ordering.natural().max(metaItems.transform(timestampFunction));

                final List<Warrant> newWarrants = new ArrayList<>();
                // The filter selects local warrants whose codes match the record ids; the flags do
                // not start a sync, but publish the changes and signal completion.
                enqueue(WarrantSpecification.withCodes(metaItems.transform(numberFunction).toArray(String.class)),
                        (warrants, result) -> {
                            // Maps.uniqueIndex throws IllegalArgumentException on duplicate ids;
                            // the copy into a HashMap allows removing matched entries, so what
                            // remains are records with no local warrant.
                            final HashMap<String, WarrantRecord> witems = new HashMap<>(Maps.uniqueIndex(metaItems, numberFunction));

                            for (Warrant warrant: warrants) {
                                String key = warrant.getKey();
                                if (witems.containsKey(key)) {
                                    WarrantRecord wli = witems.get(key);
                                    Objects.requireNonNull(wli);
                                    try {
                                        applyWarrantUpdate(wli, warrant);
                                    } catch (SyncException e) {
                                        // Task changed on the server: reload the whole warrant and report the error
                                        try {
                                            purgeWarrant(key);
                                        } catch (Exception e2) {
                                            throw new RuntimeException(e2);
                                        }
                                        // The AggregateLicenseException is wrapped in a
                                        // RuntimeException; reportError unwraps one level, so the
                                        // subscriber's onError receives the aggregate.
                                        // purgeWarrant queued its own request, which runs after
                                        // this one aborts without saving.
                                        throw new RuntimeException(new AggregateLicenseException(new ArrayList<Exception>(Collections.singletonList(e))));
                                    } catch (Exception e) {
                                        // Any other failure aborts the whole request, so no
                                        // warrant from this batch is saved and the timestamp is
                                        // not advanced.
                                        throw new RuntimeException (e);
                                    }
                                    // A deleted warrant publishes a WarrantDescription without notes.
                                    // Otherwise the notes are published both raw and as plain text
                                    // with the HTML markup stripped.
                                    result.add(warrant.isDeleted() ? new WarrantDescription(key, null, null) : new WarrantDescription(key, wli.comments, wli.comments != null ? Jsoup.parse(wli.comments).text() : null));
                                    witems.remove(key);
                                }
                            }
                            // Only unknown records that are neither New nor Deleted become local
                            // warrants; a Deleted record with no local copy is dropped.
                            FluentIterable<WarrantRecord> missingItems = FluentIterable.from(witems.values()).filter(w ->
                                                                                                                    w != null && w.status != WarrantBase.Status.New && w.status != WarrantBase.Status.Deleted);
                            for (WarrantRecord wli: missingItems) {
                                try {
                                    Warrant warrant = createWarrant(wli);
                                    // Added to the queried list so the queue saves the new warrant
                                    // together with the updated ones.
                                    warrants.add(warrant);
                                    result.add(new WarrantDescription(wli.id, wli.comments, wli.comments != null ? Jsoup.parse(wli.comments).text() : null));
                                    // Collected here and emitted only in onCompleted, after the
                                    // save.
                                    newWarrants.add(warrant);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        },
                        () -> {
                            // The timestamp moves only after a successful save, and Math.max keeps
                            // it from moving backwards; after a failed request the next fetch asks
                            // for the same changes again.
                            warrantStore.setMaxTimestamp(Math.max(warrantStore.getMaxTimestamp(), maxTimestamp));
                            for (Warrant warrant: newWarrants) {
                                try {
                                    // An error thrown by a newWarrantUpdates subscriber is only
                                    // logged, so the remaining warrants are still emitted and the
                                    // subscriber still completes.
                                    newWarrantUpdates.onNext(warrant);
                                } catch (Throwable throwable) {
                                    Log.d("WarrantRepositoryImpl", String.format("Error occurred while completing update: %s", throwable.getMessage()));
                                }
                            }
                            subscriber.onCompleted();}, subscriber::onError, false, true, true);
            } catch (Throwable th) {
                // Errors raised before the request is queued, such as a missing profile or a
                // failed server call, end the Observable here.
                subscriber.onError(th);
            }
        });
    }

    /**
     * Sends pending local actions to the server, grouped by kind and by warrant, and removes each
     * group from the store only after it was sent. Completes without items, or fails with the
     * collected errors.
     */
    private Observable<Void> syncActions() {

        final Function<WarrantAction, String> warrantIdFunction = WarrantAction::getWarrantId;
        final Function<WarrantAction, String> actionIdFunction = WarrantAction::getId;
        // instanceof means subclasses such as AttachSurveyToTaskAction land in the
        // ChangeStateAction group; any other action type is grouped under WarrantAction.class.
        final Function<WarrantAction, Class> actionTypeFunction = action -> action instanceof ChangeStateAction ? ChangeStateAction.class :
                (action instanceof UpdateAction ? UpdateAction.class : WarrantAction.class);

        return rx.Observable.unsafeCreate(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                try {
                    if (!sessionManager.hasProfile())
                        throw new LicenseStateException();

                    String token = sessionManager.getAuthToken();
                    final ImmutableListMultimap<Class, WarrantAction> actions = Multimaps.index(warrantStore.pendingActions(), actionTypeFunction);
                    // Actions of an unknown kind are never sent; discarding them keeps them from
                    // counting as pending work in isReady.
                    if (actions.containsKey(WarrantAction.class)) {

                        Log.e("WarrantRepositoryImpl", "Unknown warrant actions. Ignoring them.");
                        warrantStore.discardActions(Iterables.transform(actions.get(WarrantAction.class), actionIdFunction));
                    }
                    // Each cast matches the class key the actions were grouped under, so every
                    // element reaching CastFunction already has the target type.
                    final ImmutableListMultimap<String, ChangeStateAction> states = Multimaps.index(Iterables.transform(actions.get(ChangeStateAction.class),
                                                                                                                        new CastFunction<WarrantAction, ChangeStateAction>()), warrantIdFunction);
                    final ImmutableListMultimap<String, UpdateAction> updates = Multimaps.index(Iterables.transform(actions.get(UpdateAction.class),
                                                                                                                      new CastFunction<WarrantAction, UpdateAction>()), warrantIdFunction);

                    final Collection<Exception> errors = new ArrayList<Exception>();

                    ImmutableList<ChangeStateAction> list;
                    // For each warrant, attach actions first get their survey remote id, then all
                    // its state changes go in one call and are discarded from the store only after
                    // that call returned.
                    for (String warrantId: states.keySet()) {

                        list = states.get(warrantId);
                        attachSurveys(list);
                        try {
                            warrantApi.sendWarrantActions(token, warrantId, list);
                            warrantStore.discardActions(Iterables.transform(list, actionIdFunction));
                        } catch (Exception e) {
                            // A server rejection is collected, the warrant is reloaded from the
                            // server, and the loop goes on with the next warrant; that warrant's
                            // actions stay pending. Any other error aborts the method, leaving the
                            // remaining actions pending too.
                            if (e.getCause() instanceof UnsuccessfulResponseException) {
                                errors.add((Exception) e.getCause());
                                purgeWarrant(warrantId);
                            } else
                                throw e;
                        }
                    }

                    ImmutableList<UpdateAction> list2;
                    // Location updates are sent only after every state-change group was handled; a
                    // failure here aborts and leaves the rest pending.
                    for (String warrantId : updates.keySet()) {

                        list2 = updates.get(warrantId);
                        warrantApi.updateLocations(token, warrantId, list2);
                        warrantStore.discardActions(Iterables.transform(list2, actionIdFunction));
                    }
                    // Rejections are reported together only after every warrant was tried, so one
                    // rejected warrant does not hold back the others.
                    if (errors.isEmpty()) {
                        subscriber.onCompleted();
                    } else {
                        throw new AggregateLicenseException(errors);
                    }
                } catch (Throwable ex) {
                    subscriber.onError(ex);
                }
            }

            // Fills in the remote survey id of attach actions that lack one, from the local survey
            // with the action's local id. getOnlyElement throws unless exactly one survey matches.
            private void attachSurveys(Iterable<ChangeStateAction> actions) {

                for (ChangeStateAction action: actions) {
                    if (action instanceof AttachSurveyToTaskAction) {
                        AttachSurveyToTaskAction attachSurveyToTaskAction = (AttachSurveyToTaskAction) action;
                        if (attachSurveyToTaskAction.getSurveyRemoteId() == null) {
                            int surveyLocalId = attachSurveyToTaskAction.getSurveyLocalId();
                            Survey survey = Iterables.getOnlyElement(warrantStore.selectSurveys(SurveySpecification.withIds(new Integer[]{surveyLocalId})));
                            Long remoteId = survey.getRemoteId();
                            // The action's remote id is null here, so this holds exactly when the
                            // survey already has a remote id; otherwise the action keeps a null
                            // remote id.
                            if (!Objects.equals(remoteId, attachSurveyToTaskAction.getSurveyRemoteId())) {

                                attachSurveyToTaskAction.setSurveyRemoteId(remoteId);
                                warrantStore.saveWarrantAction(attachSurveyToTaskAction);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts the limit from megabytes to bytes, for example 50 to 52,428,800. When the blob
     * store is larger, notes are chosen in the order getTaskPhotos returns them until enough is
     * freed: with 60 MB stored, a 50 MB limit and references of 4, 5 and 3 MB, 51 MB remain after
     * two and 48 MB after three, so three notes are chosen.
     */
    private void trimCache() {

        long cacheSize = storageLimits.getLimitMb() * 1024 * 1024;
        long size = warrantStore.getBlobSize();
        if (size > cacheSize) {

            long excessSize = 0;
            final Iterable<WarrantScreen.Reference> references = warrantStore.getTaskPhotos();
            Set<String> uris = new HashSet<String>();
            Set<String> numbers = new HashSet<String>();
            for (WarrantScreen.Reference ref: references) {
                excessSize += ref.size;
                uris.add(ref.noteKey);
                numbers.add(ref.warrantNumber);
                if (size - excessSize <= cacheSize)
                    break;
            }

            // Only warrants owning a chosen note are queried. The request publishes updates but
            // sends no completion signal, so a trim does not schedule another trim.
            String[] warrantNumbers = new String[numbers.size()];
            numbers.toArray(warrantNumbers);
            // Drop cached attachments of the selected notes
            if (!uris.isEmpty())
                enqueue(WarrantSpecification.withCodes(warrantNumbers), (warrants, result) -> {

                    for (Warrant warrant: warrants)
                        for (Task task: warrant.getTasks())
                            for (TaskPhoto survey: task.getNotes())
                                if (uris.contains(survey.getKey())) {

                                    // With the attachment cleared, fetchTaskPhoto downloads the
                                    // file again by its remote id the next time it is requested.
                                    survey.setAttachment(null);
                                    survey.setUpdatedAt(null);
                                }
                }, null, null, false, true, false);
        }
    }

    @Override
    public Observable<List<Warrant>> observeAllWarrants() {

        // The first list is read when this method is called, not on subscribe; after that the
        // active warrants are re-read once for every published warrant.
        return rx.Observable.merge(rx.Observable.just(warrantStore.getActiveWarrants()), warrantUpdates.map(w -> warrantStore.getActiveWarrants()));
    }

    @Override
    public Observable<Warrant> observeSelectedWarrant() {

        // newWarrantUpdates is a PublishSubject, so subscribers get only warrants created after
        // they subscribed; the buffer keeps ones emitted faster than they are consumed.
        return newWarrantUpdates.onBackpressureBuffer().subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    public Observable<Void> uploadTaskPhotos() {

        // The first stage uploads every matching note in turn and emits a PendingChange with the
        // file name the server returned. The second stage queues one request per upload, storing
        // that name as the note's remote id. The result emits no items and completes after all
        // stored.
        return Observable.unsafeCreate((rx.Observable.OnSubscribe<PendingChange>) subscriber -> {

                    try {
                        if (!sessionManager.hasProfile())
                            throw new LicenseStateException();

                        // Warrants are matched by the same condition as warrantFilter.
                        Iterable<Warrant> warrants = warrantStore.queryWarrants(WarrantSpecification.withAnyTask(finishedTaskFilter.and(TaskSpecification.withAnyItem(notUploadedNoteFilter))));
                        String token = sessionManager.getAuthToken();
                        for (Warrant warrant: warrants) {
                            for (Task task: warrant.getTasks()) {
                                // The query matches whole warrants, so each task and note is
                                // checked again: a matching warrant may also hold unfinished tasks
                                // or notes the filter does not match.
                                if (finishedTaskFilter.isSatisfiedBy(task)) {
                                    for (TaskPhoto survey: task.getNotes()) {
                                        if (notUploadedNoteFilter.isSatisfiedBy(survey)) {

                                            // A failed upload stops the remaining uploads; changes
                                            // already emitted are still stored by the second
                                            // stage.
                                            String filename = warrantApi.uploadTaskPhoto(token, survey);
                                            subscriber.onNext(new PendingChange(warrant.getKey(), survey.getKey(), filename));
                                        }
                                    }
                                }
                            }
                        }
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }).flatMap(pc -> {
                    return Observable.unsafeCreate((rx.Observable.OnSubscribe<Void>) subscriber -> {

                        // subscribeWarrants queues with every flag set, so storing each remote id
                        // publishes the warrant, signals completion and starts a sync.
                        subscribeWarrants(WarrantSpecification.withCodes(new String[]{pc.warrantNumber}),
                                warrants -> {

                                    for (Warrant warrant : warrants)
                                        for (Task task : warrant.getTasks()) {
                                            for (TaskPhoto takenSurvey : task.getNotes()) {
                                                // Notes are found by key because the queued request
                                                // re-reads the warrant from the store rather than
                                                // using the uploaded instance.
                                                if (takenSurvey.getKey().equals(pc.noteKey)) {
                                                    takenSurvey.setRemoteId(pc.path);
                                                }
                                            }
                                        }
                                }, subscriber::onCompleted, subscriber::onError);
                    });
                });
    }

    @Override
    protected Observable<Boolean> runSync() {

        // concatWith starts pushing actions only after fetchUpdates completed, so a failed fetch
        // skips the push; syncActions emits no items, and cast only adjusts the type.
        return fetchUpdates().concatWith(syncActions().cast(Boolean.class));
    }

    /**
     * Replaces the local copy of one warrant with the server's full version. The server call runs
     * on the caller's thread; the replacement is queued, so it happens after this method returns
     * and after any request queued earlier.
     */
    private void purgeWarrant(String warrantNumber) throws WrappedException, ServiceException, ResponseProcessingException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        Warrant warrant = createWarrant(warrantApi.getWarrant(sessionManager.getAuthToken(), warrantNumber));
        // A server status of Deleted also sets the local deleted flag.
        if (warrant.getStatus() == WarrantBase.Status.Deleted)
            warrant.setDeleted(true);
        // Whatever the query found is dropped from the list and replaced by the fresh warrant; the
        // request publishes the change and signals completion but does not start a sync.
        enqueue(WarrantSpecification.withCodes(new String[]{warrantNumber}), (warrants, result) -> {
                warrants.clear();
                warrants.add(warrant);
                // The stored warrant is deleted inside the callback, before the queue saves the
                // list, so the save starts from no stored copy of that number.
                warrantStore.deleteWarrantById(warrantNumber);
            }, null, null, false, true, true);
    }

    @Override
    public Observable<WarrantDetails> observeWarrantDetails(String warrantNumber) {

        // Stored summaries for the number are read when this method is called; later descriptions
        // published for the same number follow as details built from their descriptionSummary.
        return rx.Observable.merge(Observable.from(warrantStore.getWarrantDescriptionSummaries(WarrantSpecification.withCodes(new String[]{warrantNumber}))),
                        surveyUpdates.map(au -> new com.weltedex.snrd.entities.model.warrant.WarrantDetails(au.warrantId, au.descriptionSummary)).filter(details -> {
                            return details != null && Objects.equals(details.number, warrantNumber);
                        }));
    }

    @Override
    protected void execute() {

        // After clearing the timestamp the next fetchUpdates sees 0 and reloads the full list of
        // open warrants.
        warrantStore.clearWarrants();
        warrantStore.clearMaxTimestamp();
    }

    @Override
    public Observable<Warrant> observeWarrant(final Specification<Warrant> filter) {
        // defer runs the query anew for each subscriber, on the io scheduler.
        return Observable.defer((Func0<Observable<Warrant>>) () -> {

            // Buffers warrants published while the stored ones are still being emitted, so they
            // follow right after the stored ones; for stored A and B with C published meanwhile,
            // the order is A, B, C.
            rx.subjects.ReplaySubject<Warrant> updates = rx.subjects.ReplaySubject.create();
            final Subscription warrantSubscription = warrantUpdates.doOnNext((rx.functions.Action1<Warrant>) updates::onNext).subscribe();
            // After the stored warrants, the buffered ones are replayed and live updates follow;
            // the filter applies to all of them, and a null filter passes every warrant.
            return Observable.from(warrantStore.queryWarrants(filter))
                    .doOnCompleted(() -> {
                        warrantSubscription.unsubscribe();
                        updates.onCompleted();
                    })
                    .concatWith(updates.mergeWith(warrantUpdates))
                    .filter(w -> filter == null || filter.isSatisfiedBy(w));
                }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    public Observable<com.weltedex.snrd.entities.model.warrant.WarrantRecord> observeWarrantByNumber(final String warrantNumber) {

        // Same as observeWarrantDetails, but emits the full description of each
        // WarrantDescription.
        return rx.Observable.merge(Observable.from(warrantStore.getWarrantDescriptions(WarrantSpecification.withCodes(new String[]{warrantNumber}))),
                        surveyUpdates.map(au -> new com.weltedex.snrd.entities.model.warrant.WarrantRecord(au.warrantId, au.description)).filter(au -> {
                            return au != null && Objects.equals(au.number, warrantNumber);
                        }));
    }

    @Override
    public Observable<Iterable<Long>> observeWarrantIds(final TimeZone timeZone) {

        // The initial planned dates are read when this method is called; each published warrant
        // then yields the planned dates between the day bounds DayBounds computes for its date in
        // the given zone.
        return Observable.merge(Observable.just(warrantStore.getPlannedDates()), warrantUpdates.map(warrant -> {
            Calendar taskDate = warrant.getDate();
            // The zone is set before computing bounds so they fall on that zone's day rather than
            // the calendar's own.
            taskDate.setTimeZone(timeZone);
            Calendar startDate = DayBounds.startOfDay(taskDate);
            Calendar endDate = DayBounds.startOfNextDay(taskDate);
            return warrantStore.getPlannedDatesBetween(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        }));
    }

    @Override
    public void subscribeWarrants(Specification<Warrant> filter, rx.functions.Action1<Collection<Warrant>> onResult, rx.functions.Action0 onComplete, rx.functions.Action1<Throwable> onError) {
        // The descriptions list is not passed to onResult; the request starts a sync after saving,
        // publishes the warrants and signals completion.
        enqueue(filter, (warrants, accounts) -> onResult.call(warrants), onComplete, onError, true, true, true);
    }

    /**
     * Without a local attachment the file is downloaded by its remote id into a new channel from
     * fileStore; otherwise the stored attachment is loaded.
     */
    @Override
    public StreamSource fetchTaskPhoto(TaskPhoto note) throws IOException {

        // These holders are needed because the lambda cannot assign a local variable. If the copy
        // fails, its exception is thrown once the download returns.
        final StreamSource[] result = new StreamSource[1];
        final IOException[] failure = new IOException[1];
        // The holders are read right after downloadFile returns, so the result relies on the
        // callback having run by then.
        if (note.getAttachment() == null)
            warrantApi.downloadFile(warrantStore.getAuthToken(), note.getRemoteId(),
                                    is -> {
                                        try {
                                            StreamChannel channel = fileStore.load();
                                            StreamUtils.copy(is, channel.openOutputStream());
                                            result[0] = channel;
                                        } catch (IOException e) {
                                            failure[0] = e;
                                        }
                                    });
        else
            result[0] = fileStore.load(note.getAttachment());
        // A copy failure caught inside the callback is thrown here, after the download call
        // returned.
        if (failure[0] != null) throw failure[0];
        return result[0];
    }

    private void reportError(Throwable throwable, SyncRequest request) {
        // Unwraps one level: a RuntimeException wrapping an AggregateLicenseException yields the
        // aggregate, while an exception with no cause is reported as it is.
        Throwable error = throwable instanceof RuntimeException && throwable.getCause() != null ? throwable.getCause() : throwable;
        Log.d("WarrantRepositoryImpl", String.format("Error occurred during update: %s", error.getMessage()));
        // Requests queued by trimCache and purgeWarrant have no onError, so their failures are
        // only logged.
        if (request.onError != null)
            request.onError.call(error);
    }

    @Override
    protected boolean isReady() {

        // True when actions wait to be sent or some finished task still has a note that
        // uploadTaskPhotos would send; both checks query the store on every call.
        return !Iterables.isEmpty(warrantStore.pendingActions()) || !Iterables.isEmpty(warrantStore.queryWarrants(warrantFilter));
    }

    /**
     * Copies the record's fields onto the local warrant, merges the status, updates matching tasks
     * and appends tasks the server added. A SyncException from a task propagates to fetchUpdates,
     * which aborts the request, so a partly updated warrant is never saved.
     */
    private void applyWarrantUpdate(WarrantRecord wli, Warrant warrant) throws WrappedException, ServiceException, SyncException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        warrant.setTitle(wli.title);
        warrant.setNumber(wli.number);
        warrant.setClientName(wli.clientName);
        warrant.setClientPhone(wli.clientPhone);
        warrant.setCritical(wli.critical);
        warrant.setJeopardy(wli.jeopardy);
        warrant.setDistanceToObject(wli.distanceToObject);
        warrant.setTimeToObject(wli.timeToObject);
        warrant.setDate(wli.plannedDate);

        warrant.setServiceObjectName(wli.serviceObjectName);
        warrant.setAddress(wli.address);
        warrant.setLocation(wli.coordinates);

        warrant.setTimestamp(wli.timestamp);

        // The higher numeric value wins, so a local status ahead of the server's is kept: local 3
        // and server 2 give 3.
        if (wli.status != warrant.getStatus())
            warrant.setStatus(WarrantBase.Status.fromValue(Math.max(wli.status.getValue(), warrant.getStatus().getValue())));
        if (wli.status == WarrantBase.Status.Deleted) {
            // Deleted on the server: mark the local warrant as deleted
            warrant.setDeleted(true);
        }

        Function<TaskRecord, String> keyFunction = new Function<TaskRecord, String>() {
            @Override
            public String apply(TaskRecord taskRecord) {
                return taskRecord.id;
            }
        };
        // Maps.uniqueIndex throws on duplicate task ids; entries are removed as they match,
        // leaving the tasks new on the server.
        HashMap<String, TaskRecord> titems = new HashMap<>(Maps.uniqueIndex(wli.taskRecords, keyFunction));

        // A local task missing from the record is marked deleted only while it is New; started or
        // finished tasks are kept.
        for (Task task: warrant.getTasks()) {
            if (titems.containsKey(task.getKey())) {
                TaskRecord tli = Objects.requireNonNull(titems.get(task.getKey()));
                applyTaskUpdate(tli, task);
                titems.remove(task.getKey());
            } else if (task.getStatus() == Task.Status.New)
                task.setDeleted(true);
        }
        // Tasks left in the map have no local copy and are built from the record.
        for (TaskRecord tli: titems.values())
            warrant.getTasks().add(createTask(tli));
    }

    /**
     * Merges one server task into the local one: fields, status, notes, materials, tools and
     * survey links. Throws SyncException when the survey template differs, after the changes
     * before that check were already applied.
     */
    private void applyTaskUpdate(TaskRecord tli, Task task) throws WrappedException, ServiceException, SyncException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        task.setTitle(tli.title);
        task.setOrder(tli.order);
        task.setDuration(tli.duration);
        // A server Failed replaces any local status but Done; otherwise the higher numeric value
        // wins, so local Done with server Failed stays Done.
        if (tli.status != task.getStatus()) {
            if (tli.status == Task.Status.Failed) {
                if (task.getStatus() != Task.Status.Done) {
                    task.getStatus();
                    Task.Status inProgress = Task.Status.InProgress;
                    task.setStatus(Task.Status.Failed);
                }
            } else
                task.setStatus(Task.Status.fromValue(Math.max(tli.status.getValue(), task.getStatus().getValue())));
        }
        // Keyed by fileId, which local notes hold as their remote id; duplicate file ids make
        // uniqueIndex throw.
        final HashMap<String, PhotoRecord> notes = new HashMap<>(Maps.uniqueIndex(tli.photoRecords, input -> Objects.requireNonNull(input).fileId));
        // Notes also on the server leave the map; a note whose remote id the server no longer
        // lists loses its remote id; notes without a remote id are left as they are.
        for (TaskPhoto take: task.getNotes()) {
            String uri = take.getRemoteId();
            if (uri != null)
                if (notes.containsKey(uri))
                    notes.remove(uri);
                else {
                    take.setRemoteId(null);
                }
        }
        // Whatever is left in the map is a server note unknown locally, and it becomes a new TaskPhoto
        // on the task.
        for (PhotoRecord op: notes.values())
            task.getNotes().add(createTaskPhoto(op, task.getKey()));

        final Collection<Material> surveys = task.getMaterials();
        // Indexes the current materials by id to find each record's local counterpart.
        final androidx.collection.LongSparseArray<Material> existing = new androidx.collection.LongSparseArray<Material>(surveys.size());
        for (Material current: surveys) {
            existing.put(current.getId(), current);
        }

        // Unfinished tasks keep their local costs
        if ((task.getStatus() != Task.Status.Done && task.getStatus() != Task.Status.Failed)) {
            for (MaterialRecord update: tli.materialRecords) {
                long id = update.id;
                if (existing.containsKey(id)) {
                    Material old = Objects.requireNonNull(existing.get(id));
                    // Overwrites the record's fact amount before materials are rebuilt, so the
                    // local used amount carries over; for finished tasks the server's amounts are
                    // taken.
                    update.factAmount = old.getUsedAmount();
                }
            }
        }
        // Materials are rebuilt wholly from the record, so local materials the record does not
        // list are dropped.
        surveys.clear();
        for (MaterialRecord update: tli.materialRecords)
            surveys.add(createMaterial(update));

        task.getQuantities().clear();
        // Tools are rebuilt as new objects on every update, each mapped to its planned amount.
        for (ToolRecord vr: tli.toolRecords)
            task.getQuantities().put(createTool(vr), vr.planAmount);

        // Reached after all changes above, which stay on the in-memory task; fetchUpdates catches
        // the exception, reloads the warrant with purgeWarrant and aborts the request without
        // saving.
        if (!Objects.equals(tli.surveyTemplateId, task.getSurveyTemplateId()))
            // A mismatch means the warrant has to be reloaded from the server
            throw new SyncException();

        // This line is only reached when the survey template ids already match, so it leaves the
        // survey template id unchanged.
        task.setSurveyTemplateId(tli.surveyTemplateId);
        Integer surveyId = task.getSurveyId();
        // The survey id is only recomputed when both survey template id and survey id are present;
        // otherwise the local survey id is kept.
        if (tli.surveyTemplateId != null && tli.surveyId != null) {
            // May create and save a placeholder survey as a side effect.
            surveyId = resolveSurveyId(tli.surveyId, tli.surveyTemplateId);
        }
        task.setSurveyId(surveyId);
    }

    /**
     * Returns as soon as the request is pushed; the work runs later on the io scheduler in enqueue
     * order. A null onResult throws NullPointerException here, on the caller's thread.
     */
    private void enqueue(Specification<Warrant> filter, rx.functions.Action2<Collection<Warrant>, Collection<WarrantDescription>> onResult, rx.functions.Action0 onCompleted,
                         rx.functions.Action1<Throwable> onError, boolean startSync, boolean publishUpdates, boolean publishCompletion) {

        syncQueue.onNext(new SyncRequest(filter, onResult, onCompleted, onError, startSync, publishUpdates, publishCompletion));
    }

    private Warrant createWarrant(WarrantRecord record) throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        // Builds a fresh warrant from a server record; the status is copied as it is, without the
        // merge applyWarrantUpdate does.
        Warrant warrant = new Warrant(record.id, false);
        warrant.setStatus(record.status);
        warrant.setCritical(record.critical);
        warrant.setJeopardy(record.jeopardy);

        warrant.setNumber(record.number);
        warrant.setTitle(record.title);
        warrant.setDate(record.plannedDate);
        warrant.setClientName(record.clientName);
        warrant.setClientPhone(record.clientPhone);
        warrant.setAddress(record.address);
        warrant.setLocation(record.coordinates);
        warrant.setServiceObjectName(record.serviceObjectName);
        warrant.setDistanceToObject(record.distanceToObject);
        warrant.setTimeToObject(record.timeToObject);

        // Every task, note, tool and material comes from the record through the same builders
        // applyWarrantUpdate uses for new items.
        for (TaskRecord tr: record.taskRecords)
            warrant.getTasks().add(createTask(tr));

        warrant.setTimestamp(record.timestamp);
        return warrant;
    }

    private Task createTask(TaskRecord item) throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        // Builds a task with all its notes, tools and materials taken from the record.
        Task task = new Task(item.id);
        task.setStatus(item.status);
        task.setTitle(item.title);
        task.setOrder(item.order);
        task.setDuration(item.duration);

        for (PhotoRecord ao: item.photoRecords)
            task.getNotes().add(createTaskPhoto(ao, task.getKey()));

        for (ToolRecord vi: item.toolRecords)
            task.getQuantities().put(createTool(vi), vi.planAmount);

        for (MaterialRecord mi: item.materialRecords)
            task.getMaterials().add(createMaterial(mi));

        task.setSurveyTemplateId(item.surveyTemplateId);
        // The survey id is set only when both ids are present; otherwise it stays as the Task
        // constructor leaves it.
        if (item.surveyTemplateId != null && item.surveyId != null) {
            task.setSurveyId(resolveSurveyId(item.surveyId, item.surveyTemplateId));
        }
        return task;
    }

    private static TaskPhoto createTaskPhoto(PhotoRecord option, String taskKey) {
        // Attachment and update time start as null, so fetchTaskPhoto downloads the file by its
        // remote id when it is first requested.
        TaskPhoto note = new TaskPhoto(null);
        note.setTaskId(taskKey);
        note.setAttachment(null);
        note.setUpdatedAt(null);
        note.setRemoteId(option.fileId);
        note.setCreatedAt(option.date);
        return note;
    }

    private static Material createMaterial(MaterialRecord item) {
        // Plan and fact amounts come from the record, so for unfinished tasks the fact amount is
        // the local one applyTaskUpdate copied in.
        return new Material(item.id, item.name, 0f, item.measureUnit, item.planAmount, item.factAmount);
    }

    private Tool createTool(ToolRecord vi) {
        // The planned quantity is kept in the task's quantities map, not on the tool.
        return new Tool(vi.id, vi.name, 0);
    }

    private int resolveSurveyId(long remoteId, long templateId) throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException {

        // A remote survey not known locally is saved as a RemoteOnly placeholder, with the
        // template id it is given.
        Survey survey = Iterables.getOnlyElement(warrantStore.selectSurveys(SurveySpecification.withLongObjectIds(new Long[]{remoteId})), null);
        if (survey == null) {
            survey = new Survey();
            survey.setRemoteId(remoteId);
            survey.setTemplateId(templateId);
            survey.setStatus(com.weltedex.snrd.entities.model.SyncStatus.RemoteOnly);
            surveyRepository.saveSurvey(survey);
        }
        // For a placeholder this is the local id the survey holds after saveSurvey.
        return survey.getLocalId();
    }

    /**
     * One queued unit of work: the warrants to query, the callback that changes them, optional
     * completion and error callbacks, and flags choosing whether to start a sync, publish the
     * results and signal completion.
     */
    private static class SyncRequest {
        public final Specification<Warrant> filter;
        final rx.functions.Action2<Collection<Warrant>, Collection<WarrantDescription>> onResult;
        final rx.functions.Action0 onCompleted;
        final rx.functions.Action1<Throwable> onError;
        final boolean startSync;
        final boolean publishUpdates;
        final boolean publishCompletion;

        private SyncRequest(Specification<Warrant> filter, rx.functions.Action2<Collection<Warrant>, Collection<WarrantDescription>> onResult, rx.functions.Action0 onCompleted,
                            rx.functions.Action1<Throwable> onError, boolean startSync, boolean publishUpdates, boolean publishCompletion) {

            // The queue calls onResult unconditionally, while onCompleted and onError are
            // null-checked there, so only onResult is required.
            if (onResult == null) throw new NullPointerException();
            this.filter = filter;
            this.onResult = onResult;
            this.onCompleted = onCompleted;
            this.onError = onError;
            this.startSync = startSync;
            this.publishUpdates = publishUpdates;
            this.publishCompletion = publishCompletion;
        }
    }

    /**
     * Passes one upload from the upload stage to the storing stage: the warrant to query, the note
     * to find in it and the file name the server returned, stored as the note's remote id.
     */
    private class PendingChange {

        final String warrantNumber;
        final String noteKey;
        final String path;
        PendingChange(String warrantNumber, String noteKey, String path) {

            this.warrantNumber = warrantNumber;
            this.noteKey = noteKey;
            this.path = path;
        }
    }

    private static class CastFunction<F, T extends F> implements Function<F, T> {
        @Override
        public T apply(F input) {
            // An unchecked cast: an element of another type would surface as ClassCastException
            // where the result is used.
            return (T) input;
        }
    }
}
