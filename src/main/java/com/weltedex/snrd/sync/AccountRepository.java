package com.weltedex.snrd.sync;

import com.weltedex.snrd.sync.impl.AccountSyncCheck;
import com.weltedex.snrd.entities.model.LogSettings;

import rx.Observable;

/**
 * Holds the server address and publishes the global log settings to observers.
 */
public abstract class AccountRepository extends AccountSyncCheck {
    public abstract void setServerUrl(String serverUrl);

    /**
     * AccountRepositoryImpl replays the stored settings first, then each newer set it fetches.
     */
    public abstract Observable<LogSettings> observeLogSettings();

    public abstract String getServerUrl();
}
