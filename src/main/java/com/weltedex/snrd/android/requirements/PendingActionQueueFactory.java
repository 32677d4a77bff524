/*
 * Creates PendingActionQueue from a context and the app's AppState, which the queue consults to
 * start the requirements screen from the resumed activity. Each get returns a new queue with its
 * own held actions and resolving flag, so an action is only released by the queue it was enqueued
 * to.
 */
package com.weltedex.snrd.android.requirements;

import android.content.Context;

import com.weltedex.snrd.android.util.AppState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PendingActionQueue on every get call; the component caches one.
 */
public final class PendingActionQueueFactory implements Factory<PendingActionQueue> {
    private final Provider<Context> context;
    private final Provider<AppState> appState;

    private PendingActionQueueFactory(Provider<Context> context, Provider<AppState> appState) {
        this.context = context;
        this.appState = appState;
    }

    public static PendingActionQueueFactory create(Provider<Context> context, Provider<AppState> appState) {
        return new PendingActionQueueFactory(context, appState);
    }

    @Override
    public PendingActionQueue get() {
        return new PendingActionQueue(context.get(), appState.get());
    }
}
