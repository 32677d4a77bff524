package com.weltedex.snrd.sync;

import rx.Observable;

public interface ErrorPolicy {
    Observable<Boolean> observeConnectivity();

    /**
     * Returns a delay to wait before retrying after the given error.
     */
    long computeRetryDelay(Exception e);
}
