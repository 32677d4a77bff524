/*
 * Logs the device out through the server API, then reports as a LogoutResult whether the session
 * still holds a profile. The work runs on an IO thread each time the cached observable is
 * subscribed, and it emits one result and completes.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.http.error.RequestException;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.domain.model.LogoutResult;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SyncStatusUseCase extends NoParamUseCase<LogoutResult> {
    private final DeviceSession store;
    private final ServerApi syncManager;

    SyncStatusUseCase(final DeviceSession store, final ServerApi syncManager) {
        this.store = store;
        this.syncManager = syncManager;
    }

    @Override
    protected Observable<LogoutResult> createObservable() {
        return Observable.create(
                new Observable.OnSubscribe<LogoutResult>() {
                    @Override
                    public void call(final Subscriber<? super LogoutResult> subscriber) {
                        try {
                            // ошибка запроса только логируется, профиль проверяется в любом случае
                            try {
                                syncManager.logout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Checked after the logout attempt so the result reflects the state
                            // that logout left behind. If hasProfile throws, the outer catch sends
                            // the error to the subscriber instead of a result.
                            final boolean result = store.hasProfile();
                            subscriber.onNext(new LogoutResult(result));
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }

                }).subscribeOn(Schedulers.io());
    }
}
