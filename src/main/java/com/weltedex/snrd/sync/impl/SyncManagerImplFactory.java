/*
 * Builds SyncManagerImpl from the warrant and survey repositories, the device session, a
 * PhotoUploader and the account repository, calling each provider on every get() and holding
 * nothing between calls. RepositoryModule's provideSyncManager takes a SyncManagerImpl, the type
 * returned here, and exposes it as SyncManager under @Singleton. PhotoUploader is itself built
 * from a WarrantRepository and a SurveyRepository, so resolving it reaches those two dependencies
 * again through its own providers.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that creates a new SyncManagerImpl on each call, resolving all five dependencies
 * eagerly.
 */
public final class SyncManagerImplFactory implements Factory<SyncManagerImpl> {
  private final Provider<WarrantRepository> warrantRepositoryProvider;

  private final Provider<DeviceSession> sessionProvider;

  private final Provider<PhotoUploader> photoUploaderProvider;

  private final Provider<SurveyRepository> surveyRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Only stores the five providers; a binding that cannot be satisfied shows up when get() runs,
   * not here.
   */
  public SyncManagerImplFactory(
      Provider<WarrantRepository> warrantRepositoryProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<PhotoUploader> photoUploaderProvider,
      Provider<SurveyRepository> surveyRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.warrantRepositoryProvider = warrantRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.photoUploaderProvider = photoUploaderProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public SyncManagerImpl get() {
    // Argument order must match the SyncManagerImpl constructor exactly: warrant repository, session,
    // photo uploader, survey repository, then account repository.
    return new SyncManagerImpl(
        warrantRepositoryProvider.get(), sessionProvider.get(), photoUploaderProvider.get(), surveyRepositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static SyncManagerImplFactory create(
      Provider<WarrantRepository> warrantRepositoryProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<PhotoUploader> photoUploaderProvider,
      Provider<SurveyRepository> surveyRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    // Mirrors the constructor argument for argument.
    return new SyncManagerImplFactory(warrantRepositoryProvider, sessionProvider, photoUploaderProvider, surveyRepositoryProvider, accountRepositoryProvider);
  }
}
