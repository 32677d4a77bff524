package com.weltedex.snrd.android.sync.provider;

import com.weltedex.snrd.sync.SyncScheduler;

/**
 * Binds the Android sync scheduler to the domain's SyncScheduler; the method returns its argument.
 */
public class SyncModule {
    SyncScheduler provideSyncScheduler(AndroidSyncScheduler scheduler) {
        return scheduler;
    }
}
