/*
 * Builds SurveyRepositoryImpl from a WarrantScreen, a ServerApi, a DeviceSession and a
 * SyncScheduler, reading each provider in that order inside get(). The constructor and create only
 * store the providers, so none of the four dependencies is obtained until a repository is asked
 * for. RepositoryModule's provideSurveyRepository takes a SurveyRepositoryImpl, the type this
 * factory returns.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.sync.SyncScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new SurveyRepositoryImpl with all four dependencies resolved at call time.
 */
public final class SurveyRepositoryImplFactory implements Factory<SurveyRepositoryImpl> {
  private final Provider<WarrantScreen> storageProvider;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<DeviceSession> sessionProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  /**
   * Null providers are stored as given; a null one fails only when get() dereferences it.
   */
  public SurveyRepositoryImplFactory(
      Provider<WarrantScreen> storageProvider,
      Provider<ServerApi> serverApiProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<SyncScheduler> syncSchedulerProvider) {
    this.storageProvider = storageProvider;
    this.serverApiProvider = serverApiProvider;
    this.sessionProvider = sessionProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
  }

  @Override
  public SurveyRepositoryImpl get() {
    // No scoping here: every get() creates a separate repository with its own update subjects.
    return new SurveyRepositoryImpl(storageProvider.get(), serverApiProvider.get(), sessionProvider.get(), syncSchedulerProvider.get());
  }

  public static SurveyRepositoryImplFactory create(
      Provider<WarrantScreen> storageProvider,
      Provider<ServerApi> serverApiProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<SyncScheduler> syncSchedulerProvider) {
    // Equivalent to the public constructor; it adds no checks on the providers.
    return new SurveyRepositoryImplFactory(storageProvider, serverApiProvider, sessionProvider, syncSchedulerProvider);
  }
}
