package com.weltedex.snrd.sync.impl;

import rx.Observable;

/**
 * Sync step that first checks prerequisites and then performs the actual synchronization.
 */
public abstract class SyncStepBase extends SyncStep {

    /**
     * Проверяет возможность продолжения процедуры синхронизации.
     *
     * @return Присланное значение указывает, удовлетворяются ли условия продолжения процедуры синхронизации.
     */
    protected abstract Observable<Boolean> checkPrerequisites();

    /**
     * Выполняет процедуру синхронизации.
     */
    protected abstract Observable<Void> performSync();
}
