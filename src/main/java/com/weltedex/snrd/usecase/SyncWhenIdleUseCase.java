/*
 * Starts a sync run and completes, without emitting items, once the scheduler reports an idle or
 * finished phase. The status filter and the sync trigger are set up per subscription inside defer,
 * so each subscription to the cached observable starts its own sync.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.SyncScheduler.SyncPhase;
import com.weltedex.snrd.sync.SyncScheduler.SyncStatusValue;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

public class SyncWhenIdleUseCase extends NoParamUseCase<Void> {
    private final SyncScheduler repository;

    public SyncWhenIdleUseCase(final SyncScheduler repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> createObservable() {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                final Func1<SyncStatusValue, Boolean> idle =  new Func1<SyncStatusValue, Boolean>() {
                    @Override
                    public Boolean call(SyncStatusValue status) {
                        final SyncPhase phase = status.getPhase();
                        return phase == SyncPhase.Idle
                                || phase == SyncPhase.SynchronizationCompleted;
                    }
                };

                // The value does not matter because ignoreElements drops it; only completion
                // reaches subscribers.
                final Func1<SyncStatusValue, Void> toVoid = new Func1<SyncStatusValue, Void>() {
                    @Override
                    public Void call(SyncStatusValue status) {
                        return null;
                    }
                };

                // doOnSubscribe calls startSync before the subscription reaches observeStatus.
                // first() ends the stream on the first Idle or SynchronizationCompleted status,
                // and errors with NoSuchElementException if the status stream completes without
                // one.
                return repository.observeStatus()
                        .filter(idle)
                        .map(toVoid)
                        .first()
                        .ignoreElements()
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                repository.startSync();
                            }
                        });

            }
        });
    }
}
