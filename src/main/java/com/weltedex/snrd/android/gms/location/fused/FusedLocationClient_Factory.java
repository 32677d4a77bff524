/*
 * Builds FusedLocationClient, whose constructor is package-private, from a context and the
 * PendingActionQueue that holds its requests until the requirements are met. Each get resolves
 * both providers again and returns a new client, so sharing one queue rests on how those providers
 * are scoped.
 */
package com.weltedex.snrd.android.gms.location.fused;

import android.content.Context;

import com.weltedex.snrd.android.requirements.PendingActionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FusedLocationClient on every get call; the component caches one.
 */
public final class FusedLocationClient_Factory implements Factory<FusedLocationClient> {
    private final Provider<Context> context;
    private final Provider<PendingActionQueue> queue;

    private FusedLocationClient_Factory(Provider<Context> context, Provider<PendingActionQueue> queue) {
        this.context = context;
        this.queue = queue;
    }

    public static FusedLocationClient_Factory create(Provider<Context> context, Provider<PendingActionQueue> queue) {
        return new FusedLocationClient_Factory(context, queue);
    }

    @Override
    public FusedLocationClient get() {
        return new FusedLocationClient(context.get(), queue.get());
    }
}
