package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.google.common.collect.Lists;

import dagger.Lazy;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The signed-in employee's session: the token and profile kept in local storage, the employee
 * status on the server, and the local data of the sync steps, which sign-out sends and clears.
 * The sync steps are taken lazily, because they need this session themselves.
 */
public class DeviceSessionImpl extends DeviceSession {

    private final ServerApi api;

    private final WarrantScreen storage;

    private final SyncScheduler syncScheduler;

    /**
     * Resolved on its first get() and then reused.
     */
    private final Lazy<Iterable<SyncStep>> syncSteps;

    private final AuthListener authLogger;

    private final ErrorHandler errorLogger;

    private final ProgressListener sessionLogger;

    /**
     * Subscribers get only statuses pushed after they subscribe; observeEmployeeStatus adds the
     * current one.
     */
    private final PublishSubject<EmployeeStatus> statusUpdates = PublishSubject.create();

    DeviceSessionImpl(ServerApi api,
                       WarrantScreen storage,
                       SyncScheduler syncScheduler,
                       Lazy<Iterable<SyncStep>> syncSteps,
                       AuthListener authLogger,
                       ErrorHandler errorLogger,
                       ProgressListener sessionLogger) {
        this.api = api;
        this.storage = storage;
        this.syncScheduler = syncScheduler;
        this.syncSteps = syncSteps;
        this.authLogger = authLogger;
        this.errorLogger = errorLogger;
        this.sessionLogger = sessionLogger;
    }

    /**
     * The auth token: every server call takes it as its first argument.
     */
    @Override
    public String getAuthToken() {
        return storage.getAuthToken();
    }

    /**
     * Keeps the push registration id and sends it to the server now if signed in, otherwise with
     * the next sync.
     */
    @Override
    public void setPushToken(String registrationId) {
        // Marked unsent before any send attempt, so a failed send is retried by checkAvailable.
        storage.setToken(registrationId);
        storage.setTokenSent(false);
        if (hasProfile()) {
            try {
                // A failed send is logged, not thrown, and the sent flag stays false.
                sendPushToken();
            } catch (Exception e) {
                errorLogger.handle(e);
            }
        }
    }

    private void sendPushToken() {
        // The flag is set only after the call returns; if sendFcmToken throws, it stays false.
        api.sendFcmToken(getAuthToken(), storage.getToken());
        storage.setTokenSent(true);
    }

    @Override
    public UserInfo getProfile() {
        return storage.getUserInfo();
    }

    @Override
    public boolean hasProfile() {
        // Signed in means a token is stored; the stored profile is not checked.
        return getAuthToken() != null;
    }

    /**
     * Nothing is stored unless both the token and the profile came. The server's verdict on the
     * credentials and a licence refusal of its answer are the sign-in's own errors; any other
     * failure is a network error of the sign-in.
     */
    @Override
    public void signIn(Credentials account) throws LoginException {
        // Logged before any network call, so failed attempts are recorded too; a null server URL
        // is logged as "null".
        authLogger.onAuthAttempt(account.getUserName(), String.valueOf(api.getServerUrl()));
        UserInfo profile;
        try {
            String token = api.login(account);
            profile = api.getEmployeeProfile(token);
            // Inside the try, so a storage failure here is also reported as a network error.
            storage.setAuthToken(token);
        } catch (LoginException e) {
            // Rethrown unchanged, so the server's own login error keeps its type.
            throw e;
        } catch (Exception e) {
            // The client hands the licence refusal on wrapped in RequestFailedException.
            Throwable answer = e instanceof RequestFailedException ? e.getCause() : e;
            // The cause is the caught exception, not the unwrapped answer.
            throw new LoginException(answer instanceof LicenseUsingException ? LoginException.LoginErrorType.LicenseUsing
                    : answer instanceof LicenseAbsentException ? LoginException.LoginErrorType.LicenseAbsent
                    : LoginException.LoginErrorType.NetworkError, e);
        }
        // Outside the try, so failures from here on propagate as they are, not as LoginException.
        storage.setUserInfo(profile);
        authLogger.onAuthenticated(profile.login);
        // Enabled first, because sign-out leaves the scheduler disabled.
        syncScheduler.setEnabled(true);
        syncScheduler.startSync();
    }

    /**
     * Sends what the sync steps still hold: warrant actions and task photos, surveys and their
     * photos.
     */
    @Override
    public void sendPendingChanges() throws RequestFailedException {
        // onStart always fires; onComplete fires only when every step succeeded, otherwise
        // onError.
        sessionLogger.onStart();
        try {
            for (SyncStep step : syncSteps.get()) {
                // A skipped step gets no onProgress call.
                if (!step.isReady())
                    continue;
                if (step instanceof WarrantRepository) {
                    WarrantRepository warrants = (WarrantRepository) step;
                    // Photos upload only after runSync completes; the calling thread blocks until
                    // both finish, and the values are dropped.
                    warrants.runSync().concatWith(warrants.uploadTaskPhotos().cast(Boolean.class)).toBlocking().lastOrDefault(null);
                } else if (step instanceof SurveyRepository) {
                    SurveyRepository surveys = (SurveyRepository) step;
                    // A step of any other type sends nothing here but still counts as progress.
                    surveys.checkPrerequisites().concatWith(surveys.performSync().cast(Boolean.class)).toBlocking().lastOrDefault(null);
                }
                sessionLogger.onProgress();
            }
        } catch (RuntimeException e) {
            // Blocking hands a checked error on wrapped in a RuntimeException.
            Throwable error = e.getCause() != null ? e.getCause() : e;
            sessionLogger.onError(error);
            // A RequestFailedException cause is rethrown as itself; anything else rethrows the
            // original RuntimeException.
            if (error instanceof RequestFailedException)
                throw (RequestFailedException) error;
            throw e;
        }
        sessionLogger.onComplete();
    }

    /**
     * The status is read back from the server at once, so subscribers see what it keeps.
     */
    @Override
    public void setEmployeeStatus(StatusChange status) throws LicenseStateException, RequestFailedException {
        // Refused before any server call when no token is stored.
        if (!hasProfile())
            throw new LicenseStateException();
        String token = getAuthToken();
        // If setting fails, nothing is emitted and the error propagates.
        api.setEmployeeStatus(token, status);
        try {
            // A failed read-back is only logged; the status has already been set on the server.
            statusUpdates.onNext(api.getEmployeeStatus(token));
        } catch (ResponseProcessingException e) {
            errorLogger.handle(e);
        }
    }

    /**
     * The server's current status on subscription, then each status set or synced later.
     */
    @Override
    public Observable<EmployeeStatus> observeEmployeeStatus() {
        // Live updates and the fetch on io run side by side, so a live update can arrive before
        // the fetched status; a fetch error ends the merged stream.
        return statusUpdates.mergeWith(Observable.defer(() -> {
            try {
                return Observable.just(api.getEmployeeStatus(getAuthToken()));
            } catch (ResponseProcessingException e) {
                return Observable.error(e);
            }
        }).subscribeOn(Schedulers.io()));
    }

    /**
     * The server is told first; local data is cleared even when it cannot be reached.
     */
    @Override
    public void signOut() {
        // Read before storage is cleared, so the logout is logged under the old login.
        UserInfo profile = getProfile();
        try {
            api.signOut(getAuthToken());
        } catch (Exception e) {
            // A server failure is only logged; sign-out carries on locally.
            errorLogger.handle(e);
        }
        // Disabled before any local data is touched.
        syncScheduler.setEnabled(false);
        // Every step runs, whether or not it reports isReady().
        for (SyncStep step : syncSteps.get())
            step.execute();
        storage.clearTrackPoints();
        storage.removeAuthToken();
        // An empty profile replaces the old one instead of removing it.
        storage.setUserInfo(new UserInfo(null, null, null));
        // The stored push id is kept, so it is sent again after the next sign-in.
        storage.setTokenSent(false);
        authLogger.onLogout(profile.login);
    }

    /**
     * True while some sync step holds data the server has not got yet.
     */
    @Override
    public boolean hasPendingChanges() {
        for (SyncStep step : syncSteps.get()) {
            // Stops at the first ready step; an empty step list means nothing is pending.
            if (step.isReady())
                return true;
        }
        return false;
    }

    @Override
    public Iterable<EmployeeStatusType> getEmployeeStatuses() throws ResponseProcessingException {
        return api.getEmployeeStatuses(getAuthToken());
    }

    /**
     * First sync step: the profile, the app settings, the recorded track points, an unsent push
     * registration id and the status. Like the other steps it fails without a sign-in, and it
     * completes without emitting.
     */
    @Override
    protected Observable<Boolean> checkAvailable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Without a token the step fails at once, before any server call.
                    if (!hasProfile())
                        throw new LicenseStateException();
                    String token = getAuthToken();
                    // Each call needs the previous one to succeed; a failure stops the step and
                    // leaves earlier writes in place.
                    storage.setUserInfo(api.getEmployeeProfile(token));
                    storage.setTrackingSettings(api.getAppSettings(token, storage.getTrackingSettings().getTimestamp()));
                    // Copied into a list so the same points can be sent, marked and saved back.
                    List<TrackPoint> trackPoints = Lists.newArrayList(storage.getTrackPoints());
                    if (!trackPoints.isEmpty()) {
                        // Points are marked only after the send returns, so a failed send leaves
                        // them unmarked for the next run.
                        api.sendTrackPoints(token, trackPoints);
                        // Sent points are marked for deletion
                        for (TrackPoint trackPoint : trackPoints)
                            trackPoint.setDeleted(true);
                        // Saved back with the deleted flag set; nothing here removes them from
                        // storage.
                        storage.saveTrackPoints(trackPoints);
                    }
                    if ((storage.getToken() != null) && !storage.isTokenSent())
                        sendPushToken();
                    // Pushes the fresh status to observeEmployeeStatus subscribers.
                    statusUpdates.onNext(api.getEmployeeStatus(token));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
