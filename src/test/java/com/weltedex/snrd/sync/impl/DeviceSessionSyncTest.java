/*
 * Integration tests of sign-in, sync, the task and warrant use cases, surveys and sign-out. They
 * run against an HTTP server started for each test from a JSON data file, on Robolectric's SQLite
 * storage. RepositoryGraph wires storage, server API, session, repositories and sync manager.
 * setUp gives it a client that logs each request, a scheduler that counts sync requests, and
 * listeners that record auth and flush events. Tests check these lists as well as local and server
 * state, so the exact order of sync steps and events is part of what is tested.
 */
package com.weltedex.snrd.sync.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.weltedex.snrd.android.storage.AndroidBlobStorageFactory;
import com.weltedex.snrd.android.storage.LocalDataSourceFactory;
import com.weltedex.snrd.android.storage.LocalDataSourceTest;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.WarrantScreenFactory;
import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.api.snapshot.records.TaskRecord;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.fsm.api.FsmServiceApiTest;
import com.weltedex.snrd.fsm.api.ServerApiModule_ProvideServerApiFactory;
import com.weltedex.snrd.fsm.api.ServerApiModule;
import com.weltedex.snrd.http.error.ClientErrorException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.session.usecase.SignInUseCaseFactory;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCaseFactory;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.survey.SurveyCreator;
import com.weltedex.snrd.survey.SurveyCreatorFactory;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.task.AddTaskPhotoFactory;
import com.weltedex.snrd.task.AddTaskPhoto;
import com.weltedex.snrd.task.AttachSurveyToTask;
import com.weltedex.snrd.task.UpdateTaskStatus;
import com.weltedex.snrd.task.UpdateTaskStatusFactory;
import com.weltedex.snrd.usecase.SaveServerUrlUseCaseFactory;
import com.weltedex.snrd.usecase.SyncStatusUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCase;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCase;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCaseFactory;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import rx.Observable;
import standin.FieldServiceServer;

/**
 * The device session, the repositories, their sync steps and the use cases, joined as the app
 * component joins them, on the real SQLite storage and the stand-in server. The stand-in grants
 * no licence, so the server API gets a client that skips the licence check of the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSessionSyncTest {
    private FieldServiceServer server;
    /**
     * Each request as method, a space and name, with " failed" added when the request fails.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Auth events, flush progress and the scheduler's enable switches, in the order they happen.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Counts startSync calls made by sign-in and by the use cases.
     */
    private int syncRequests;
    private WarrantScreen storage;
    private ServerApi api;
    private AccountRepository account;
    private DeviceSession session;
    private WarrantRepository warrants;
    private SurveyRepository surveys;
    private SyncManager syncManager;
    private RepositoryGraph repositories;
    /**
     * Read by the client's predicate on every request, so setting it during a test affects only
     * later requests. It makes requests whose name contains "/photo/" fail.
     */
    private boolean refusePhotos;
    /** A location service that never has a fix; other tests of the app's repositories use it too. */
    public static final LocationService location = new LocationService() {
        @Override
        public void setListener(LocationListener locationListener) {
        }

        @Override
        public Observable<com.weltedex.snrd.entities.model.Location> fetchLocation(long timeoutMs) {
            return Observable.never();
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; serverUrl reads the port that was actually
        // bound.
        server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
        Context context = RuntimeEnvironment.getApplication();
        LogWriter requestLog = new LogWriter() {
            @Override
            public void logRequest(String name, String method, int status, String message) {
                requests.add(method + " " + name);
            }

            @Override
            public void logFailure(String name, String method, Throwable error) {
                requests.add(method + " " + name + " failed");
            }
        };
        AbstractHttpClient client = FsmServiceApiTest.withoutLicenceCheck(requestLog, name -> refusePhotos && name.contains("/photo/"));
        // A sync request only increments the counter; enable switches become "sync enabled" or
        // "sync disabled" events.
        SyncScheduler scheduler = scheduler(() -> syncRequests++, value -> events.add("sync " + (value ? "enabled" : "disabled")));
        AuthListener authLogger = new AuthListener() {
            @Override
            public void onAuthenticated(String userName) {
                events.add("signed in " + userName);
            }

            @Override
            public void onAuthAttempt(String userName, String url) {
                events.add("sign-in " + userName + " at " + url);
            }

            @Override
            public void onLogout(String userName) {
                events.add("signed out " + userName);
            }
        };
        ProgressListener sessionLogger = new ProgressListener() {
            @Override
            public void onStart() {
                events.add("flush");
            }

            @Override
            public void onError(Throwable t) {
                events.add("flush failed");
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onComplete() {
                events.add("flushed");
            }

            @Override
            public void onCancel() {
            }
        };

        // The fields below are copied out of the graph, so every test works on the same instances
        // the graph wired together.
        repositories = new RepositoryGraph(context, client, scheduler, authLogger, t -> events.add("error"), sessionLogger);
        storage = repositories.storage;
        api = repositories.api;
        session = repositories.session;
        warrants = repositories.warrants;
        surveys = repositories.surveys;
        account = repositories.account;
        syncManager = repositories.syncManager;
    }

    /** The sync scheduler as the app's repositories see it: they only ask for a sync or switch it on and off. */
    public static SyncScheduler scheduler(Runnable onStartSync, rx.functions.Action1<Boolean> onEnabled) {
        return new SyncScheduler() {
            @Override
            public Observable<SyncStatusValue> observeStatus() {
                return Observable.never();
            }

            @Override
            public void startSync() {
                onStartSync.run();
            }

            @Override
            public void setEnabled(boolean value) {
                onEnabled.call(value);
            }
        };
    }

    @After
    public void stopServer() {
        // Runs after every test, so each test gets its own server and port.
        server.stop();
    }

    private String serverUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Fails unless exactly one stored warrant has this key.
     */
    private Warrant stored(String id) {
        return Iterables.getOnlyElement(storage.queryWarrants(WarrantSpecification.withCodes(id)));
    }

    /**
     * A linear search by task key; an AssertionError names the missing key.
     */
    private static Task task(Warrant warrant, String id) {
        for (Task task : warrant.getTasks()) {
            if (task.getKey().equals(id)) return task;
        }
        throw new AssertionError("no task " + id);
    }

    /**
     * Blocks until the observable ends. If the caught exception has a cause, the cause is
     * returned; otherwise the exception itself is. An observable that completes normally makes the
     * helper throw an AssertionError.
     */
    private static Throwable errorOf(Observable<?> observable) {
        try {
            observable.toBlocking().lastOrDefault(null);
        } catch (RuntimeException e) {
            return e.getCause() != null ? e.getCause() : e;
        }
        throw new AssertionError("no error");
    }

    @Test
    public void signInStoresTheTokenAndProfileAndStartsSync() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");

        assertNotNull(storage.getAuthToken());
        // Id, login and display name come from the server's profile data.
        assertEquals(Arrays.asList("7", "ivanov", "Ivan Ivanov"),
                Arrays.asList(session.getProfile().userId, session.getProfile().login, session.getProfile().userName));
        assertEquals(serverUrl(), account.getServerUrl());
        // After sign-in the sync status use case reports sync as enabled.
        assertTrue(SyncStatusUseCaseFactory.newSyncStatusUseCase(session, api).execute().toBlocking().single().getEnabled());
        // The order is: the attempt with its URL, then success, then the scheduler being switched
        // on.
        assertEquals(Arrays.asList("sign-in ivanov at " + serverUrl(), "signed in ivanov", "sync enabled"), events);
        // Sign-in asks for exactly one sync.
        assertEquals(1, syncRequests);
    }

    @Test
    public void aRefusedOrUnreachableSignInStoresNothing() throws Exception {
        // The first attempt uses a wrong password on the running server; the second uses port 1,
        // where nothing listens. The expected LoginException type names are "InvalidPassword" and
        // "NetworkError".
        for (String[] attempt : new String[][] {{serverUrl(), "spring25", "InvalidPassword"}, {"http://127.0.0.1:1", "spring24", "NetworkError"}}) {
            try {
                repositories.signIn(attempt[0], "ivanov", attempt[1]);
                fail("signed in with " + Arrays.toString(attempt));
            } catch (RuntimeException e) {
                // The LoginException arrives as the cause of the thrown RuntimeException.
                assertEquals(attempt[2], ((LoginException) e.getCause()).getType().name());
            }
        }
        assertNull(storage.getAuthToken());
        assertFalse(session.hasProfile());
        assertEquals(0, syncRequests);
        // without a sign-in the first sync step fails before asking the server anything, for good
        requests.clear();
        // With no stored session, synchronize fails without a single request.
        Throwable error = errorOf(syncManager.synchronize());
        assertTrue(error instanceof LicenseStateException);
        assertEquals(Collections.emptyList(), requests);
        // -1 marks an error that is not retried at all.
        assertEquals(-1, syncManager.computeRetryDelay((Exception) error));
    }

    @Test
    public void syncStepsRunInOrderAndAFailureGivesTheRetryDelay() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");
        requests.clear();

        repositories.sync();
        // Profile, app settings, status, survey templates, open warrants, then global settings,
        // each exactly once and in this order.
        assertEquals(Arrays.asList(
                "GET /api/fsm/employee/profile", "GET /api/fsm/employee/appsettings/0", "GET /api/fsm/employee/status",
                "GET /api/fsm/surveytemplate/me/0", "GET /api/fsm/warrant/open", "GET /api/fsm/settings/global/0"), requests);

        // the server goes away: the first step fails, no later step runs, and a transport failure
        // is retried at once
        server.stop();
        requests.clear();
        Throwable error = errorOf(syncManager.synchronize());
        // The transport failure is the cause of the error that the sync reports.
        assertTrue(error.getCause() instanceof ConnectException);
        assertEquals(Collections.singletonList("GET /api/fsm/employee/profile failed"), requests);
        assertEquals(0, syncManager.computeRetryDelay((Exception) error));

        // the server's answers arrive wrapped by the client: the answer decides the delay
        Map<String, List<String>> retryAfter = ImmutableMap.of("Retry-After", Arrays.asList("5", "soon", "30"));
        Map<String, List<String>> none = Collections.emptyMap();
        // From the Retry-After values "5", "soon" and "30" on a 503, the delay comes out as 30.
        assertEquals(30, syncManager.computeRetryDelay(new RequestFailedException(
                new UnsuccessfulResponseException(new HttpResponse(503, "Unavailable", null, retryAfter)), null)));
        // A 5xx answer without Retry-After gives 0, meaning retry at once.
        assertEquals(0, syncManager.computeRetryDelay(new RequestFailedException(
                new UnsuccessfulResponseException(new HttpResponse(502, "Bad gateway", null, none)), null)));
        // A 409 client error and a licence state error both give -1, meaning no retry.
        assertEquals(-1, syncManager.computeRetryDelay(new RequestFailedException(
                new ClientErrorException(new HttpResponse(409, "Conflict", null, none)), null)));
        assertEquals(-1, syncManager.computeRetryDelay(new RequestFailedException(new LicenseStateException(), null)));
    }

    @Test
    public void warrantAndTaskChangesAreStoredAtOnceAndUploadedByTheNextSync() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");
        repositories.sync();

        // Every field shown here comes from the server's data file through the open warrants step.
        Warrant boiler = stored("1001");
        assertEquals(Arrays.asList("W-1001", "Boiler service", "Green Street School", "+1 555 0101", "Boiler room", "12 Green Street"),
                Arrays.asList(boiler.getNumber(), boiler.getTitle(), boiler.getClientName(), boiler.getClientPhone(), boiler.getServiceObjectName(), boiler.getAddress()));
        assertTrue(boiler.isCritical());
        assertFalse(boiler.isJeopardy());
        // The task's single material has a plan amount of 2 from the server.
        assertEquals(new BigDecimal(2), Iterables.getOnlyElement(task(boiler, "5001").getMaterials()).getPlanAmount());
        // a warrant in jeopardy is kept, and so marked
        assertTrue(stored("1002").isJeopardy());

        // The count before the four use cases run, so the check after them counts only their
        // requests.
        int requested = syncRequests;
        UpdateStatusUseCaseFactory.create(warrants, location).executeWith(
                new UpdateStatusUseCase.UpdateStatusParams(WarrantSpecification.withCodes("1001"), WarrantBase.Status.OnWay)).toBlocking().lastOrDefault(null);
        UpdateTaskStatus taskStatus = UpdateTaskStatusFactory.create(warrants, location);
        taskStatus.executeWith(new UpdateTaskStatus.StartTaskParams(
                WarrantSpecification.withCodes("1001"), TaskSpecification.withNames("5001"))).toBlocking().lastOrDefault(null);
        AddTaskPhotoFactory.create(warrants).executeWith(new AddTaskPhoto.AddPhotoParams(
                WarrantSpecification.withCodes("1001"), TaskSpecification.withNames("5001"), LocalDataSourceTest.bytes("jpeg"))).toBlocking().lastOrDefault(null);
        // Material 301 is reported as used in an amount of 3.
        HashMap<Long, BigDecimal> used = new HashMap<>();
        used.put(301L, new BigDecimal(3));
        taskStatus.executeWith(new UpdateTaskStatus.FinishTaskParams(WarrantSpecification.withCodes("1001"),
                TaskSpecification.withNames("5001"), true, new UpdateTaskStatus.MaterialUsageList(used))).toBlocking().lastOrDefault(null);

        boiler = stored("1001");
        assertEquals(WarrantBase.Status.OnWay, boiler.getStatus());
        assertEquals(Task.Status.Done, task(boiler, "5001").getStatus());
        // The four calls leave three pending actions, and each call asked for a sync.
        assertEquals(3, Iterables.size(storage.pendingActions()));
        assertTrue(session.hasPendingChanges());
        assertEquals(requested + 4, syncRequests);

        // The sync uploads the pending actions and then clears them.
        repositories.sync();
        assertTrue(Iterables.isEmpty(storage.pendingActions()));
        assertFalse(session.hasPendingChanges());
        WarrantRecord onServer = api.getWarrant(storage.getAuthToken(), "1001");
        assertEquals(WarrantBase.Status.OnWay, onServer.status);
        // The server's copy of task 5001 shows the local changes: done, with a fact amount of 3.
        TaskRecord checked = Iterables.find(onServer.taskRecords, t -> t.id.equals("5001"));
        assertEquals(Task.Status.Done, checked.status);
        assertEquals(new BigDecimal(3), Iterables.getOnlyElement(checked.materialRecords).factAmount);
        // the photo went up in the last step and the stored note keeps the server's file id
        TaskPhoto note = Iterables.getOnlyElement(task(stored("1001"), "5001").getNotes());
        assertEquals(Iterables.getOnlyElement(checked.photoRecords).fileId, note.getRemoteId());
    }

    @Test
    public void signOutRefusesWhileDataIsUnsyncedAndClearsLocalDataAfter() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");
        repositories.sync();
        JeopardyUseCaseFactory.create(warrants).executeWith(
                new JeopardyUseCase.JeopardyParams(WarrantSpecification.withCodes("1001"), "No access")).toBlocking().lastOrDefault(null);
        // The same use case instance is run three times below, once with each outcome.
        SignOutUseCase signOut = SignOutUseCaseFactory.create(session);
        events.clear();

        // PreventDataLoss refuses while the jeopardy change is unsynced and keeps both the profile
        // and the local data.
        assertTrue(errorOf(signOut.executeWith(SignOutUseCase.DataLossPolicy.PreventDataLoss)) instanceof SignOutUseCase.SignOutDataLossException);
        assertTrue(session.hasProfile());
        assertTrue(stored("1001").isJeopardy());

        // a delayed sign-out sends the data and keeps the session
        signOut.executeWith(SignOutUseCase.DataLossPolicy.DelayDataLoss).toBlocking().lastOrDefault(null);
        assertTrue(session.hasProfile());
        assertFalse(session.hasPendingChanges());
        assertTrue(api.getWarrant(storage.getAuthToken(), "1001").jeopardy);

        // With nothing left to send, PreventDataLoss now signs out and clears the user, the
        // warrants and the max timestamp.
        signOut.executeWith(SignOutUseCase.DataLossPolicy.PreventDataLoss).toBlocking().lastOrDefault(null);
        assertFalse(session.hasProfile());
        assertNull(storage.getUserInfo().login);
        assertTrue(Iterables.isEmpty(storage.queryWarrants(null)));
        assertEquals(0, storage.getMaxTimestamp());
        // Two flush pairs come first, then the sync is switched off, then the sign-out event.
        assertEquals(Arrays.asList("flush", "flushed", "flush", "flushed", "sync disabled", "signed out ivanov"), events);
    }

    /** A boiler check survey with one photo, saved as the survey screen saves it. */
    private Survey boilerCheckWithAPhoto() throws Exception {
        // Photo id 1 is the id listed under "photos" in the answers, which ties the image to the
        // survey for template 31.
        SurveyPhoto photo = new SurveyPhoto();
        photo.setId(1);
        photo.setImage(LocalDataSourceTest.bytes("jpeg"));
        return SurveyCreatorFactory.create(surveys).executeWith(new SurveyCreator.CreateParams(
                31, new JSONObject().put("pressure", 2.5).put("state", "Good").put("photos", new org.json.JSONArray().put(1)),
                null, Collections.singletonList(photo))).toBlocking().single();
    }

    @Test
    public void aSurveyIsSavedThenUploadedWithItsPhotoAndAttachedToItsTask() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");
        repositories.sync();

        Survey survey = boilerCheckWithAPhoto();
        // Links the survey's local key to task 5001 of warrant 1001.
        new AttachSurveyToTask(warrants).executeWith(new AttachSurveyToTask.AttachParams(
                WarrantSpecification.withCodes("1001"), TaskSpecification.withNames("5001"), survey.getKey())).toBlocking().lastOrDefault(null);

        Survey stored = Iterables.getOnlyElement(storage.selectSurveys(SurveySpecification.withIds(survey.getKey())));
        // The survey stays LocalOnly until a sync uploads it.
        assertEquals(com.weltedex.snrd.entities.model.SyncStatus.LocalOnly, stored.getStatus());
        assertEquals(survey.getKey(), task(stored("1001"), "5001").getSurveyId());
        assertTrue(session.hasPendingChanges());

        repositories.sync();
        stored = Iterables.getOnlyElement(storage.selectSurveys(SurveySpecification.withIds(survey.getKey())));
        // After the sync, both the survey and its photo have server ids, and the status is InSync.
        assertEquals(com.weltedex.snrd.entities.model.SyncStatus.InSync, stored.getStatus());
        assertNotNull(stored.getRemoteId());
        assertNotNull(Iterables.getOnlyElement(stored.getPhotos()).getRemoteId());
        assertFalse(session.hasPendingChanges());
        TaskRecord onServer = Iterables.find(api.getWarrant(storage.getAuthToken(), "1001").taskRecords, t -> t.id.equals("5001"));
        // The server's task refers to the survey by its remote id.
        assertEquals(stored.getRemoteId(), onServer.surveyId);
    }

    @Test
    public void aSurveyWhosePhotoTheServerRefusesIsMarkedFailedAndNoLongerStopsTheSync() throws Exception {
        repositories.signIn(serverUrl(), "ivanov", "spring24");
        repositories.sync();
        Survey survey = boilerCheckWithAPhoto();

        // Set before the sync so that the survey's photo upload is refused.
        refusePhotos = true;
        Throwable error = errorOf(syncManager.synchronize());
        assertTrue(error.getCause() instanceof ClientErrorException);
        Survey stored = Iterables.getOnlyElement(storage.selectSurveys(SurveySpecification.withIds(survey.getKey())));
        // The refused upload marks the survey UploadError instead of leaving it waiting.
        assertEquals(com.weltedex.snrd.entities.model.SyncStatus.UploadError, stored.getStatus());
        // the next sync leaves the refused photo and runs to its end
        requests.clear();
        repositories.sync();
        // The next sync makes no photo request at all.
        assertFalse(Iterables.any(requests, r -> r.contains("/photo/")));
    }
}
