/*
 * Drives one sync run and turns a failure into a retry delay. synchronize chains five steps with
 * concat: the session check, survey prerequisites, the warrant sync, the account check and photo
 * upload. concat subscribes to a step only after the previous one completes, and an error in any
 * step ends the run so later steps never start. computeRetryDelay unwraps RequestFailedException
 * and returns the largest numeric Retry-After value, 0 or -1, depending on the error and response.
 */
package com.weltedex.snrd.sync.impl;

import android.util.Log;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.http.error.HttpResponseException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import rx.Observable;

import java.util.List;

/**
 * Runs the sync steps in order and decides how long to wait before retrying after an error.
 */
class SyncManagerImpl implements SyncManager {

    private final WarrantRepository warrantRepository;

    private final DeviceSession session;

    private final PhotoUploader photoUploader;

    private final SurveyRepository surveyRepository;

    private final AccountRepository accountRepository;

    public SyncManagerImpl(
            WarrantRepository warrantRepository,
            DeviceSession session,
            PhotoUploader photoUploader,
            SurveyRepository surveyRepository,
            AccountRepository accountRepository) {

        super();
        this.warrantRepository = warrantRepository;
        this.session = session;
        this.photoUploader = photoUploader;
        this.surveyRepository = surveyRepository;
        this.accountRepository = accountRepository;
    }

    @Override
    public Observable<Boolean> synchronize() {
        // The survey step, built with Observable.create, does nothing here; its work starts only
        // when concat subscribes to it.
        Observable<Boolean> sessionCheck = this.session.checkAvailable();
        Observable<Boolean> surveysCheck = this.surveyRepository.checkPrerequisites();
        Observable<Boolean> warrantsSync = this.warrantRepository.runSync();
        Observable<Boolean> accountCheck = this.accountRepository.checkAvailable();
        // The cast fails at runtime if the uploader emits anything that is not a Boolean.
        Observable<Boolean> photoUpload = this.photoUploader.uploadPhotos().cast(Boolean.class);
        // The order is fixed: for example, surveys are uploaded only after the session check
        // completes without error.
        return Observable.concat(sessionCheck, surveysCheck, warrantsSync, accountCheck, photoUpload);
    }

    @Override
    public long computeRetryDelay(Exception error) {
        long delay;
        // The client hands the server's answer on wrapped in RequestFailedException; the answer decides.
        if ((error instanceof RequestFailedException) && ((error.getCause() instanceof HttpResponseException) || (error.getCause() instanceof LicenseException)))
            error = (Exception) error.getCause();
        // Starts from 0 and keeps the largest parsed value. Example: headers "30" and "120" give
        // 120; "abc" and "10" give 10 with a warning; a negative value never beats 0.
        if (error instanceof HttpResponseException) {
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
                            // A bad value is only logged, so one malformed header does not stop
                            // the others being read.
                            Log.w("SyncAdapter", "Retry-After is not a number. Ignoring it.");
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Without a Retry-After header, a server error gives 0 at once and any other
                    // status gives -1. When the header is present it decides, even for a server
                    // error.
                    if (response.isServerError()) {
                        return 0;
                    }
                    else {
                        delay = -1;
                    }
                }
            }
            else {
                // An HTTP error with no response object gives -1.
                delay = -1;
            }
        }
        else if (error instanceof RequestFailedException) {
            // Only a RequestFailedException whose cause is neither an HttpResponseException nor a
            // LicenseException reaches here. An unwrapped LicenseException falls to the branch
            // below and gives -1.
            delay = 0;
        }
        else {
            delay = -1;
        }
        return delay;
    }
}
