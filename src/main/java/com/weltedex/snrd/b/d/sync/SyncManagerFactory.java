package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.sync.SyncStatus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new SyncManager with all four dependencies resolved at call time.
 */
public final class SyncManagerFactory implements Factory<SyncManager> {
  private final Provider<WarrantScreen> databaseProvider;

  private final Provider<ServerApi> clientProvider;

  private final Provider<DeviceSession> sessionProvider;

  private final Provider<SyncStatus> notifierProvider;

  public SyncManagerFactory(
      Provider<WarrantScreen> databaseProvider,
      Provider<ServerApi> clientProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<SyncStatus> notifierProvider) {
    this.databaseProvider = databaseProvider;
    this.clientProvider = clientProvider;
    this.sessionProvider = sessionProvider;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public SyncManager get() {
    // No scoping here: every get() creates a separate manager with its own update subjects.
    return new SyncManager(databaseProvider.get(), clientProvider.get(), sessionProvider.get(), notifierProvider.get());
  }

  public static SyncManagerFactory create(
      Provider<WarrantScreen> databaseProvider,
      Provider<ServerApi> clientProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<SyncStatus> notifierProvider) {
    return new SyncManagerFactory(databaseProvider, clientProvider, sessionProvider, notifierProvider);
  }
}
