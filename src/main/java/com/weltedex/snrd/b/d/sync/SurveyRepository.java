package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.SessionSource;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.LogSettings;

import dagger.Lazy;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

/**
 * Session source backed by a remote ServerApi and local WarrantScreen storage; both are resolved
 * lazily on first use.
 */
public class SurveyRepository extends SessionSource {

    private final Lazy<ServerApi> storeProvider;

    private final Lazy<WarrantScreen> databaseProvider;

    private BehaviorSubject<LogSettings> cachedSubject;

    SurveyRepository(Lazy<ServerApi> storeProvider, Lazy<WarrantScreen> databaseProvider) {
        this.storeProvider = storeProvider;
        this.databaseProvider = databaseProvider;
    }

    /**
     * Not synchronized, so concurrent first calls could each create a subject; callers share one
     * thread for this.
     */
    private BehaviorSubject<LogSettings> lazySurveySubject() {
        if (cachedSubject == null) {
            // Seeds the subject with the stored settings so late subscribers get the current value
            // immediately.
            cachedSubject = BehaviorSubject.create(databaseProvider.get().getLogSettings());
        }
        return cachedSubject;
    }

    @Override
    public void setSessionKey(String key) {
        // The remote call runs before the local key is stored; if it throws, the local key stays
        // unchanged.
        storeProvider.get().deleteSurvey(key);
        databaseProvider.get().setServiceUrlName(key);
    }

    @Override
    public Observable<LogSettings> observeSession() {
        return lazySurveySubject();
    }

    @Override
    public String getSessionKey() {
        return databaseProvider.get().getServiceUrlName();
    }

    @Override
    protected Observable<Boolean> checkAvailable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    LogSettings oldSettings = databaseProvider.get().getLogSettings();
                    // Uses the key of the locally stored settings to ask for newer ones.
                    LogSettings updatedSettings = storeProvider.get().loadSurveyInfo(oldSettings.getTimestamp());
                    // A null response means nothing changed: storage and subscribers are left as
                    // they were.
                    if (updatedSettings != null) {
                        databaseProvider.get().setLogSettings(updatedSettings);
                        lazySurveySubject().onNext(updatedSettings);
                    }
                    // Completes without emitting any Boolean value.
                    subscriber.onCompleted();
                }
                catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
