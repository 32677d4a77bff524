/*
 * Emits the session's user profile once and completes, reading it on an IO scheduler thread.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.entities.model.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ProfileUseCase extends NoParamUseCase<UserInfo>{
    private final DeviceSession store;

    ProfileUseCase(final DeviceSession store) {
        this.store = store;
    }

    @Override
    protected Observable<UserInfo> createObservable() {
        // The read happens per subscription, so re-subscribing to the cached observable reads the
        // profile again. Any Throwable from getProfile reaches the subscriber as onError instead
        // of escaping.
        return Observable.create(
                new Observable.OnSubscribe<UserInfo>() {
                    @Override
                    public void call(final Subscriber<? super UserInfo> subscriber) {
                        try {
                            final UserInfo profile = store.getProfile();
                            subscriber.onNext(profile);
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }

                }).subscribeOn(Schedulers.io());
    }
}
