/*
 * Contract for running a synchronization and computing retry delays after errors.
 */
package com.weltedex.snrd.sync;

import rx.Observable;

public interface SyncManager {
    Observable<Boolean> synchronize();

    long computeRetryDelay(Exception e);
}
