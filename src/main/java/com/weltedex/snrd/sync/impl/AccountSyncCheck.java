package com.weltedex.snrd.sync.impl;

import rx.Observable;

/**
 * Base of the account repository: its check, in the sync run, whether synchronization may continue.
 */
public abstract class AccountSyncCheck {

    /**
     * Protected so only subclasses can be instantiated.
     */
    protected AccountSyncCheck() {
        super();
    }

    /**
     * Проверяет возможность продолжения процесса синхронизации.
     *
     * @return Присланное значение указывает, удовлетворены ли условия продолжения процесса синхронизации.
     */
    protected abstract Observable<Boolean> checkAvailable();
}
