/*
 * Stores the server address passed to executeWith in the account repository, on an IO thread, when
 * subscribed.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SaveServerUrlUseCase extends BaseUseCase<Void, String> {
    private final AccountRepository accountRepository;

    SaveServerUrlUseCase(final AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    @Override
    protected Observable<Void> buildObservable(final String serverUrl) {
        // No item is emitted: subscribers see only completion after setServerUrl returns, or an
        // error if it throws. Nothing is saved until something subscribes.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                try {
                    accountRepository.setServerUrl(serverUrl);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io());
    }
}
