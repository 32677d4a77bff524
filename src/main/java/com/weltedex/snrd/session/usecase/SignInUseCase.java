/*
 * Wraps one DeviceSession.signIn call in a Void Observable that never emits an item: subscribing
 * runs the call with the given credentials, then ends in onCompleted or in onError with whatever
 * was thrown.
 */
package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.Credentials;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Signs in with the credentials on the device session, off the caller's thread; a failure becomes an
 * onError.
 */
public class SignInUseCase extends BaseUseCase<Void, Credentials> {
    private final DeviceSession repository;

    SignInUseCase(DeviceSession repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildObservable(final Credentials credentials) {
        // Observable.create runs this body once per subscription, so each subscriber triggers its
        // own sign-in attempt.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    repository.signIn(credentials);
                    subscriber.onCompleted();
                } catch (Throwable error) {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
