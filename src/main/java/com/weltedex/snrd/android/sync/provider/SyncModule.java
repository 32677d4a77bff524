package com.weltedex.snrd.android.sync.provider;

import com.weltedex.snrd.sync.SyncStatus;

/**
 * Binds the Android sync scheduler to the domain's SyncStatus; the method returns its argument.
 */
public class SyncModule {
    SyncStatus provideSyncScheduler(AndroidSyncScheduler scheduler) {
        return scheduler;
    }
}
