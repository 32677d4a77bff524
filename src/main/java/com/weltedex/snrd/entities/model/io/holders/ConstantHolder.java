/*
 * Wraps one fixed value, so every get returns the same reference passed to of and never builds a
 * new one.
 */
package com.weltedex.snrd.entities.model.io.holders;

public final class ConstantHolder<T> extends AbstractHolder<T> {

    private final T value;

    private ConstantHolder(T value) {
        this.value = value;
    }

    public static <T> ConstantHolder<T> of(T value) {
        return new ConstantHolder<>(value);
    }

    @Override
    protected T create() {
        return value;
    }

}
