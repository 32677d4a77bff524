/*
 * Produces one stream of license errors from two sources: errors forwarded to the shared subject
 * by any use case run through executeWith, and failures reported on the sync scheduler's status
 * stream.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.SyncScheduler.SyncFailure;
import com.weltedex.snrd.sync.SyncScheduler.SyncStatusValue;

import rx.Observable;
import rx.functions.Func1;

public class WarrantEventUseCase extends NoParamUseCase<LicenseException> {
    private final SyncScheduler source;

    WarrantEventUseCase(final SyncScheduler source) {
        this.source = source;
    }

    @Override
    protected Observable<LicenseException> createObservable() {
        // The subject is a PublishSubject, so only errors raised after subscribing arrive. The
        // instanceof filter guarantees that the cast in the following map succeeds.
        return getSubject().mergeWith(
                source.observeStatus().filter(new Func1<SyncStatusValue, Boolean>() {
                    @Override
                    public Boolean call(SyncStatusValue status) {
                        return status instanceof SyncFailure;
                    }
                }).map(new Func1<SyncStatusValue, LicenseException>() {
                    @Override
                    public LicenseException call(SyncStatusValue status) {
                        return ((SyncFailure) status).getError();
                     }
                })
        );
    }
}
