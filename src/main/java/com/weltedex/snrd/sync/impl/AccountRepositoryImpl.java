/*
 * Keeps the server address in local storage while also handing it to the ServerApi, and publishes
 * the global log settings through a BehaviorSubject that starts from the stored settings. The
 * availability check asks the server for settings newer than the stored timestamp, stores any it
 * gets and pushes them to observers.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.LogSettings;

import dagger.Lazy;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

/**
 * Account repository backed by a remote ServerApi and local WarrantScreen storage; both are resolved
 * lazily on first use.
 */
public class AccountRepositoryImpl extends AccountRepository {

    private final Lazy<ServerApi> serverApi;

    private final Lazy<WarrantScreen> storage;

    /**
     * Created on first need rather than in the constructor, so storage is read only when settings
     * are first observed or updated.
     */
    private BehaviorSubject<LogSettings> logSettingsSubject;

    AccountRepositoryImpl(Lazy<ServerApi> serverApi, Lazy<WarrantScreen> storage) {
        this.serverApi = serverApi;
        this.storage = storage;
    }

    private BehaviorSubject<LogSettings> lazyLogSettingsSubject() {
        if (logSettingsSubject == null) {
            // Seeding with the stored settings means a new subscriber gets them at once, before
            // any server update.
            logSettingsSubject = BehaviorSubject.create(storage.get().getLogSettings());
        }
        return logSettingsSubject;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        // The remote call runs before the address is stored; if it throws, the stored address stays
        // unchanged.
        serverApi.get().setServerUrl(serverUrl);
        storage.get().setServiceUrlName(serverUrl);
    }

    @Override
    public Observable<LogSettings> observeLogSettings() {
        return lazyLogSettingsSubject();
    }

    @Override
    public String getServerUrl() {
        return storage.get().getServiceUrlName();
    }

    @Override
    protected Observable<Boolean> checkAvailable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    LogSettings oldSettings = storage.get().getLogSettings();
                    LogSettings updatedSettings = serverApi.get().getGlobalSettings(oldSettings.getTimestamp());
                    // A null answer leaves storage and observers unchanged; the check still
                    // completes.
                    if (updatedSettings != null) {
                        storage.get().setLogSettings(updatedSettings);
                        lazyLogSettingsSubject().onNext(updatedSettings);
                    }
                    subscriber.onCompleted();
                }
                catch (Throwable e) {
                    // Any failure, from storage or from the server, ends the check with an error
                    // instead of completing.
                    subscriber.onError(e);
                }
            }
        });
    }
}
