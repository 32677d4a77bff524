package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SaveTokenUseCase extends BaseUseCase<Void, String> {
    private final AccountRepository tokenStore;

    SaveTokenUseCase(final AccountRepository tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    protected Observable<Void> buildObservable(final String token) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                try {
                    tokenStore.setServerUrl(token);
                    // Completes without any onNext, so subscribers learn of success only through
                    // completion.
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io());
    }
}
