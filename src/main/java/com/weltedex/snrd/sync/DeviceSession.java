package com.weltedex.snrd.sync;

import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.b.d.sync.CheckTaskBase;
import com.weltedex.snrd.entities.model.LabelPair;
import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.details.DatedNote;
import com.weltedex.snrd.entities.model.details.NestedItem;
import com.weltedex.snrd.entities.model.details.OrderedRef;

import rx.Observable;

/**
 * Device session contract covering device id, profile, account binding, connection state and
 * settings.
 */
public abstract class DeviceSession extends CheckTaskBase {
    protected DeviceSession() {
    }

    public abstract String getDeviceId();

    public abstract void setDeviceId(String deviceId);

    public abstract Settings getProfile();

    public abstract boolean hasProfile();

    /**
     * Throws LoginException when the account cannot be bound.
     */
    public abstract void bindAccount(LabelPair account) throws LoginException;

    public abstract void connect() throws RequestFailedException;

    /**
     * Can fail on license state or on the request itself.
     */
    public abstract void applySettings(OrderedRef settings) throws LicenseStateException, RequestFailedException;

    public abstract Observable<DatedNote> observeSettings();

    public abstract void disconnect();

    public abstract boolean isReady();

    /**
     * Throws if the response cannot be processed.
     */
    public abstract Iterable<NestedItem> loadEntries() throws ResponseProcessingException;
}
