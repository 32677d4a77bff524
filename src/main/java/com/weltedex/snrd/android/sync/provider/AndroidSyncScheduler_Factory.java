package com.weltedex.snrd.android.sync.provider;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AndroidSyncScheduler on every get call; the component caches one.
 */
public final class AndroidSyncScheduler_Factory implements Factory<AndroidSyncScheduler> {
    private final Provider<Context> context;

    private AndroidSyncScheduler_Factory(Provider<Context> context) {
        this.context = context;
    }

    public static AndroidSyncScheduler_Factory create(Provider<Context> context) {
        return new AndroidSyncScheduler_Factory(context);
    }

    @Override
    public AndroidSyncScheduler get() {
        return new AndroidSyncScheduler(context.get());
    }
}
