package com.weltedex.snrd.b.d.sync;

import rx.Observable;

/**
 * Base for checks that decide whether synchronization may continue.
 */
public abstract class CheckTaskBase {

    /**
     * Protected so only subclasses can be instantiated.
     */
    protected CheckTaskBase() {
        super();
    }

    /**
     * Проверяет возможность продолжения процесса синхронизации.
     *
     * @return Присланное значение указывает, удовлетворены ли условия продолжения процесса синхронизации.
     */
    protected abstract Observable<Boolean> checkAvailable();
}
