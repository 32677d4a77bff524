package com.weltedex.snrd.sync;

import com.weltedex.snrd.b.d.sync.CheckBase;
import com.weltedex.snrd.entities.model.LogSettings;

import rx.Observable;

/**
 * Holds the current session key and publishes session log settings to observers.
 */
public abstract class SessionSource extends CheckBase {
    public abstract void setSessionKey(String sessionKey);

    public abstract Observable<LogSettings> observeSession();

    public abstract String getSessionKey();
}
