/*
 * Supplies a value through create on every call to get, serialized per holder instance.
 */
package com.weltedex.snrd.entities.model.io.holders;

public abstract class AbstractHolder<T> {

    protected AbstractHolder() {
    }

    public synchronized T get() {
        return create();
    }

    protected abstract T create();

}
