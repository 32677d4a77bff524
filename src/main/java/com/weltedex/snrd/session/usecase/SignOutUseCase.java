package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.BaseUseCase;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SignOutUseCase extends BaseUseCase<Void, SignOutUseCase.DataLossPolicy> {

    private final DeviceSession sessionManager;

    /**
     * PreventDataLoss fails if the session is ready. ForceDataLoss always disconnects.
     * DelayDataLoss disconnects only if the session is not ready and otherwise just connects.
     */
    public enum DataLossPolicy {
        PreventDataLoss,
        ForceDataLoss,
        DelayDataLoss
    }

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
                    boolean isConnected = sessionManager.isReady();
                    boolean disconnect = false;
                    switch (policy) {
                        case PreventDataLoss:
                            if (!isConnected) {
                                disconnect = true;
                            } else {
                                throw new SignOutDataLossException();
                            }
                            break;
                        case ForceDataLoss:
                            disconnect = true;
                            break;
                        case DelayDataLoss:
                            if (!isConnected) {
                                disconnect = true;
                            }
                            break;
                    }

                    // connect() runs for every policy before any disconnect, so a DelayDataLoss
                    // sign-out on a ready session ends connected.
                    sessionManager.connect();
                    if (disconnect) {
                        sessionManager.disconnect();
                    }

                    subscriber.onCompleted();
                } catch (Throwable error) {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
