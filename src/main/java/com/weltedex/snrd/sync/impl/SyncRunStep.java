package com.weltedex.snrd.sync.impl;

import rx.Observable;

/**
 * Sync step whose synchronization runs as one stream of "may sync go on" flags.
 */
public abstract class SyncRunStep extends SyncStep {

    /**
     * Выполняет процедуру синхронизации.
     *
     * @return Присланное значение указывает, требуется ли дальнейшее выполнение процедуры синхронизации.
     */
    protected abstract Observable<Boolean> runSync();
}
