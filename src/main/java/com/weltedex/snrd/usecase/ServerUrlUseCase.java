/*
 * Reads the stored server address from the account repository, emits it once and completes, on an
 * IO scheduler thread.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.AccountRepository;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ServerUrlUseCase extends NoParamUseCase<String>{
    private final AccountRepository accountRepository;

    /**
     * Package-private, so instances are created by code in this package, such as an injection
     * factory.
     */
    ServerUrlUseCase(final AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    @Override
    protected Observable<String> createObservable() {
        // The address is read at subscribe time, not when the observable is built, so each subscriber
        // gets the current value.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // An exception thrown by getServerUrl skips the emission and turns into onError.
                try {
                    final String value = accountRepository.getServerUrl();
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io());
    }
}
