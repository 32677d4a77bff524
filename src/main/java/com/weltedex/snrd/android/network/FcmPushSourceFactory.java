/*
 * Creates an FcmPushSource from the injected Context and PendingActionQueue on every get call, so
 * each call registers another broadcast receiver and queues another registration service start.
 */
package com.weltedex.snrd.android.network;

import android.content.Context;

import com.weltedex.snrd.android.requirements.PendingActionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmPushSourceFactory implements Factory<FcmPushSource> {
    private final Provider<Context> context;
    private final Provider<PendingActionQueue> queue;

    public FcmPushSourceFactory(Provider<Context> context, Provider<PendingActionQueue> queue) {
        this.context = context;
        this.queue = queue;
    }

    public static FcmPushSourceFactory create(Provider<Context> context,
                                              Provider<PendingActionQueue> queue) {
        return new FcmPushSourceFactory(context, queue);
    }

    @Override
    public FcmPushSource get() {
        // Both providers are read at call time, context first, then queue.
        return new FcmPushSource(context.get(), queue.get());
    }
}
