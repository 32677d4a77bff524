package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SessionTokenUseCase extends NoParamUseCase<String>{
    private final AccountRepository tokenStore;

    SessionTokenUseCase(final AccountRepository tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    protected Observable<String> createObservable() {
        // The key is read at subscribe time, not when the observable is built, so each subscriber
        // gets the current value.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    final String value = tokenStore.getServerUrl();
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io());
    }
}
