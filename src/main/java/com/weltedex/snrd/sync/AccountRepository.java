package com.weltedex.snrd.sync;

import com.weltedex.snrd.b.d.sync.CheckBase;
import com.weltedex.snrd.entities.model.LogSettings;

import rx.Observable;

/**
 * Holds the server address and publishes the global log settings to observers.
 */
public abstract class AccountRepository extends CheckBase {
    public abstract void setServerUrl(String serverUrl);

    public abstract Observable<LogSettings> observeLogSettings();

    public abstract String getServerUrl();
}
