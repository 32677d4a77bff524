/*
 * Declares the device session contract that subclasses of SessionSyncCheck implement: the auth
 * token and profile, sign-in with credentials, sign-out, the push token, sending pending changes,
 * and reading and setting the employee status. Only declarations appear here, so any state and
 * call order belong to the implementations.
 */
package com.weltedex.snrd.sync;

import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.sync.impl.SessionSyncCheck;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.entities.model.details.StatusChange;

import rx.Observable;

/**
 * Device session contract covering the auth token, the profile, sign-in and sign-out, pending
 * changes and the employee status.
 */
public abstract class DeviceSession extends SessionSyncCheck {
    protected DeviceSession() {
    }

    public abstract String getAuthToken();

    public abstract void setPushToken(String registrationId);

    public abstract UserInfo getProfile();

    public abstract boolean hasProfile();

    /**
     * A failed sign-in is reported by throwing LoginException.
     */
    public abstract void signIn(Credentials account) throws LoginException;

    public abstract void sendPendingChanges() throws RequestFailedException;

    /**
     * A status change can fail on the license state as well as on the request itself.
     */
    public abstract void setEmployeeStatus(StatusChange status) throws LicenseStateException, RequestFailedException;

    /**
     * Status updates are delivered as an RxJava stream, not as a return value.
     */
    public abstract Observable<EmployeeStatus> observeEmployeeStatus();

    public abstract void signOut();

    public abstract boolean hasPendingChanges();

    /**
     * Reading the status types can fail while the response is being processed.
     */
    public abstract Iterable<EmployeeStatusType> getEmployeeStatuses() throws ResponseProcessingException;
}
