package com.weltedex.snrd.b.d.sync;

import rx.Observable;

/**
 * Base for sources that gate whether synchronization may continue.
 */
public abstract class CheckBase {

    /**
     * Protected so only subclasses can be instantiated.
     */
    protected CheckBase() {
        super();
    }

    /**
     * Проверяет возможность продолжения процесса синхронизации.
     *
     * @return Присланное значение указывает, удовлетворены ли условия продолжения процесса синхронизации.
     */
    protected abstract Observable<Boolean> checkAvailable();
}
