package com.weltedex.snrd.android.sync.provider;

import com.weltedex.snrd.sync.SyncScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides SyncScheduler through SyncModule from a newly resolved AndroidSyncScheduler on every get
 * call.
 */
public final class SyncModule_ProvideSyncSchedulerFactory implements Factory<SyncScheduler> {
    private final SyncModule module;
    private final Provider<AndroidSyncScheduler> provider;

    private SyncModule_ProvideSyncSchedulerFactory(SyncModule module, Provider<AndroidSyncScheduler> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static SyncModule_ProvideSyncSchedulerFactory create(SyncModule module, Provider<AndroidSyncScheduler> provider) {
        return new SyncModule_ProvideSyncSchedulerFactory(module, provider);
    }

    @Override
    public SyncScheduler get() {
        return module.provideSyncScheduler(provider.get());
    }
}
