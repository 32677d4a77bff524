/*
 * Builds WarrantRepositoryImpl from seven providers: WarrantScreen, KeyValueStore, SyncScheduler,
 * ServerApi, DeviceSession, FileStore and SurveyRepository. Each get() calls them in that order
 * and passes the results straight to the constructor, holding nothing between calls.
 * RepositoryModule exposes WarrantRepositoryImpl as the WarrantRepository singleton that opens the
 * sync step list. That repository depends on SurveyRepository, so the survey repository is always
 * resolved before the warrant repository is constructed.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the package-private WarrantRepositoryImpl; every dependency is resolved when
 * get() is called.
 */
public final class WarrantRepositoryImplFactory implements Factory<WarrantRepositoryImpl> {
  /**
   * SurveyRepositoryImpl receives a WarrantScreen too, through its own provider, so both
   * repositories read the same kind of storage.
   */
  private final Provider<WarrantScreen> warrantStoreProvider;

  private final Provider<KeyValueStore> storageLimitsProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  private final Provider<ServerApi> warrantApiProvider;

  private final Provider<DeviceSession> sessionManagerProvider;

  private final Provider<FileStore> fileStoreProvider;

  /**
   * The only dependency here that is another repository bound by RepositoryModule rather than
   * storage, scheduling, API or session.
   */
  private final Provider<SurveyRepository> surveyRepositoryProvider;

  public WarrantRepositoryImplFactory(
      Provider<WarrantScreen> warrantStoreProvider,
      Provider<KeyValueStore> storageLimitsProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<ServerApi> warrantApiProvider,
      Provider<DeviceSession> sessionManagerProvider,
      Provider<FileStore> fileStoreProvider,
      Provider<SurveyRepository> surveyRepositoryProvider) {
    this.warrantStoreProvider = warrantStoreProvider;
    this.storageLimitsProvider = storageLimitsProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
    this.warrantApiProvider = warrantApiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public WarrantRepositoryImpl get() {
    // Java evaluates the arguments left to right, so a provider that throws leaves the providers
    // after it uncalled and no repository is built.
    return new WarrantRepositoryImpl(warrantStoreProvider.get(), storageLimitsProvider.get(), syncSchedulerProvider.get(),
        warrantApiProvider.get(), sessionManagerProvider.get(), fileStoreProvider.get(), surveyRepositoryProvider.get());
  }

  public static WarrantRepositoryImplFactory create(
      Provider<WarrantScreen> warrantStoreProvider,
      Provider<KeyValueStore> storageLimitsProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<ServerApi> warrantApiProvider,
      Provider<DeviceSession> sessionManagerProvider,
      Provider<FileStore> fileStoreProvider,
      Provider<SurveyRepository> surveyRepositoryProvider) {
    return new WarrantRepositoryImplFactory(warrantStoreProvider, storageLimitsProvider, syncSchedulerProvider,
        warrantApiProvider, sessionManagerProvider, fileStoreProvider, surveyRepositoryProvider);
  }
}
