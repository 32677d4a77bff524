package com.weltedex.snrd.session.usecase;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.LabelPair;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Binds the account pair on the device session, off the caller's thread; a failure becomes an
 * onError.
 */
public class SaveEntityUseCase extends BaseUseCase<Void, LabelPair> {
    private final DeviceSession repository;

    SaveEntityUseCase(DeviceSession repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildObservable(final LabelPair entity) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    repository.signIn(entity);
                    subscriber.onCompleted();
                } catch (Throwable error) {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
