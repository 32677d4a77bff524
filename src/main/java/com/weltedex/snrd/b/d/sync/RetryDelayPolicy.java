package com.weltedex.snrd.b.d.sync;

import android.util.Log;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.http.error.HttpResponseException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.ErrorPolicy;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import rx.Observable;

import java.util.List;

/**
 * Decides when sync may run and how long to wait before retrying after an error.
 */
class RetryDelayPolicy implements ErrorPolicy {

    private final WarrantRepository connectivity;

    private final DeviceSession session;

    private final RefreshTrigger preferences;

    private final SurveyRepository timeSource;

    private final AccountRepository authState;

    public RetryDelayPolicy(
            WarrantRepository connectivity,
            DeviceSession session,
            RefreshTrigger preferences,
            SurveyRepository timeSource,
            AccountRepository authState) {

        super();
        this.connectivity = connectivity;
        this.session = session;
        this.preferences = preferences;
        this.timeSource = timeSource;
        this.authState = authState;
    }

    @Override
    public Observable<Boolean> observeConnectivity() {
        Observable<Boolean> source = this.session.checkAvailable();
        Observable<Boolean> time = this.timeSource.checkPrerequisites();
        Observable<Boolean> state = this.connectivity.runSync();
        Observable<Boolean> settings = this.authState.checkAvailable();
        // The cast fails at runtime if the trigger emits anything that is not a Boolean.
        Observable<Boolean> refresh = this.preferences.triggerRefresh().cast(Boolean.class);
        // concat subscribes to each check in turn only after the previous one completes, so an
        // error or a never-completing source stops the later checks.
        return Observable.concat(source, time, state, settings, refresh);
    }

    @Override
    public long computeRetryDelay(Exception error) {
        long delay;
        // The client hands the server's answer on wrapped in RequestFailedException; the answer decides.
        if ((error instanceof RequestFailedException) && ((error.getCause() instanceof HttpResponseException) || (error.getCause() instanceof LicenseException)))
            error = (Exception) error.getCause();
        if (error instanceof HttpResponseException) {
            // With Retry-After values present, the largest parseable one wins, e.g. "5" and "30"
            // give 30.
            delay = 0;
            AbstractHttpClient.HttpResponse response = ((HttpResponseException) error).getResponse();
            if (response != null) {
                List<String> retryAfterValues = response.headers.get("Retry-After");
                if ((retryAfterValues != null) && !retryAfterValues.isEmpty()) {
                    for (String retryAfterValue : retryAfterValues) {
                        try {
                            long retryAfter = Long.parseLong(retryAfterValue);
                            if (retryAfter > delay) {
                                delay = retryAfter;
                            }
                        }
                        catch (NumberFormatException e) {
                            // Unparseable values are skipped; if all are bad, the delay stays 0.
                            Log.w("SyncAdapter", "Retry-After is not a number. Ignoring it.");
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    if (response.isServerError()) {
                        // Server errors without Retry-After are retried at once; other responses
                        // are not retried.
                        return 0;
                    }
                    else {
                        delay = -1;
                    }
                }
            }
            else {
                // An HTTP error carrying no response is treated as not retryable.
                delay = -1;
            }
        }
        else if (error instanceof RequestFailedException) {
            // Transport failures are retried immediately.
            delay = 0;
        }
        else {
            delay = -1;
        }
        return delay;
    }
}
