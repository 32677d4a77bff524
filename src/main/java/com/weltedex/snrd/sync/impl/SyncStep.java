package com.weltedex.snrd.sync.impl;

/**
 * Base of every sync step; package-private so steps are only defined in this package.
 */
abstract class SyncStep {

    /**
     * Выполняет предварительную подготовку к выполнению процедуры синхронизации.
     */
    protected abstract void execute();

    /**
     * Определяет, требуется ли дальнейшее выполнение процедуры синхронизации.
     *
     * @return Присланное значение указывает, требуется ли дальнейшее выполнение процедуры синхронизации.
     */
    protected abstract boolean isReady();

    /**
     * Package-private constructor that keeps subclasses inside this package.
     */
    SyncStep() {
        super();
    }
}
