/*
 * Builds DeviceSessionImpl objects from seven providers: six are resolved immediately on each get,
 * while the sync steps are handed over as a lazy handle resolved on first use. The static create
 * only stores the providers; nothing is resolved until get is called.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.sync.SyncScheduler;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DeviceSessionImpl; the sync steps are wrapped in DoubleCheck.lazy, since
 * they need the device session themselves.
 */
public final class DeviceSessionImplFactory implements Factory<DeviceSessionImpl> {
  private final Provider<ServerApi> apiProvider;

  private final Provider<WarrantScreen> storageProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  /**
   * Never called here directly; only the DoubleCheck.lazy handle made in get reads it, at most
   * once per session.
   */
  private final Provider<Iterable<SyncStep>> syncStepsProvider;

  private final Provider<AuthListener> authLoggerProvider;

  private final Provider<ErrorHandler> errorLoggerProvider;

  private final Provider<ProgressListener> sessionLoggerProvider;

  public DeviceSessionImplFactory(
      Provider<ServerApi> apiProvider,
      Provider<WarrantScreen> storageProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<Iterable<SyncStep>> syncStepsProvider,
      Provider<AuthListener> authLoggerProvider,
      Provider<ErrorHandler> errorLoggerProvider,
      Provider<ProgressListener> sessionLoggerProvider) {
    // Only references are stored; no provider is called during construction.
    this.apiProvider = apiProvider;
    this.storageProvider = storageProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
    this.syncStepsProvider = syncStepsProvider;
    this.authLoggerProvider = authLoggerProvider;
    this.errorLoggerProvider = errorLoggerProvider;
    this.sessionLoggerProvider = sessionLoggerProvider;
  }

  @Override
  public DeviceSessionImpl get() {
    // Arguments follow the DeviceSessionImpl constructor's order exactly; each call makes a new
    // session with its own lazy sync-step handle, so the steps are resolved separately for each
    // session.
    return new DeviceSessionImpl(apiProvider.get(), storageProvider.get(), syncSchedulerProvider.get(),
        DoubleCheck.lazy(syncStepsProvider), authLoggerProvider.get(), errorLoggerProvider.get(),
        sessionLoggerProvider.get());
  }

  public static DeviceSessionImplFactory create(
      Provider<ServerApi> apiProvider,
      Provider<WarrantScreen> storageProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<Iterable<SyncStep>> syncStepsProvider,
      Provider<AuthListener> authLoggerProvider,
      Provider<ErrorHandler> errorLoggerProvider,
      Provider<ProgressListener> sessionLoggerProvider) {
    // Passes the providers through unchanged, in the constructor's order.
    return new DeviceSessionImplFactory(apiProvider, storageProvider, syncSchedulerProvider, syncStepsProvider,
        authLoggerProvider, errorLoggerProvider, sessionLoggerProvider);
  }
}
