/*
 * Sets the three package-private dependency fields of a SyncService, one method per field.
 * SyncService reads syncLogger in onStartCommand and the other two when a run starts, so all three
 * must be set first.
 */
package com.weltedex.snrd.android.sync;

import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.weltedex.snrd.sync.SyncManager;

public final class SyncServiceInjector {
    public static void injectSyncManager(SyncService instance, SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    public static void injectSyncLogger(SyncService instance, StateListener syncLogger) {
        instance.syncLogger = syncLogger;
    }

    public static void injectNetworkStatusProvider(SyncService instance, NetworkStatusProvider networkStatusProvider) {
        instance.networkStatusProvider = networkStatusProvider;
    }
}
