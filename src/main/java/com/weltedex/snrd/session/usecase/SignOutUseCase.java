/*
 * Signs out of the device session under a DataLossPolicy, deciding from one hasPendingChanges read
 * taken at subscription time. The switch only sets a flag or throws; pending changes are then
 * sent, and the sign-out runs only if the flag is set. The work runs on the io scheduler, and any
 * exception reaches the subscriber as onError.
 */
package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.BaseUseCase;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SignOutUseCase extends BaseUseCase<Void, SignOutUseCase.DataLossPolicy> {

    private final DeviceSession sessionManager;

    /**
     * PreventDataLoss fails if changes are pending. ForceDataLoss always signs out.
     * DelayDataLoss signs out only if no changes are pending and otherwise just sends them.
     */
    public enum DataLossPolicy {
        PreventDataLoss,
        ForceDataLoss,
        DelayDataLoss
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing SignOutUseCase; only the
     * PreventDataLoss branch throws it.
     */
    public class SignOutDataLossException extends Exception {
        SignOutDataLossException() {
            super("Sign out failed due to data loss.");
        }
    }

    SignOutUseCase(DeviceSession sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    protected Observable<Void> buildObservable(final DataLossPolicy policy) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    boolean hasPendingChanges = sessionManager.hasPendingChanges();
                    boolean signOut = false;
                    // A null policy makes the switch throw NullPointerException, which the catch
                    // below turns into onError.
                    switch (policy) {
                        case PreventDataLoss:
                            if (!hasPendingChanges) {
                                signOut = true;
                            } else {
                                // Thrown before sendPendingChanges, so under PreventDataLoss with
                                // pending changes nothing is sent and the session stays signed in.
                                throw new SignOutDataLossException();
                            }
                            break;
                        case ForceDataLoss:
                            signOut = true;
                            break;
                        case DelayDataLoss:
                            if (!hasPendingChanges) {
                                signOut = true;
                            }
                            break;
                    }

                    // sendPendingChanges() runs for every policy before any sign-out, so a DelayDataLoss
                    // sign-out with pending changes ends signed in.
                    sessionManager.sendPendingChanges();
                    // Example: ForceDataLoss with pending changes sends them first and then signs
                    // out.
                    if (signOut) {
                        sessionManager.signOut();
                    }

                    subscriber.onCompleted();
                } catch (Throwable error) {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
