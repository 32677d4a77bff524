/*
 * Adapts the module's provideSyncSteps to a Factory for the SyncStep sequence. get() resolves the
 * warrant provider, then the survey provider, and hands both to proxyProvideSyncSteps, which calls
 * the module and checks its result. The static proxy serves callers that already hold the two
 * repositories and need the list without going through providers.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ordered sequence of sync steps that the module assembles from a
 * WarrantRepository and a SurveyRepository.
 */
public final class RepositoryModule_ProvideSyncStepsFactory implements Factory<Iterable<SyncStep>> {
  private final RepositoryModule module;

  private final Provider<WarrantRepository> warrantRepositoryProvider;

  private final Provider<SurveyRepository> surveyRepositoryProvider;

  /**
   * Public, unlike the private constructors of the other module factories here, so it can be built
   * without create.
   */
  public RepositoryModule_ProvideSyncStepsFactory(RepositoryModule module, Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyRepository> surveyRepositoryProvider) {
    this.module = module;
    this.warrantRepositoryProvider = warrantRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public Iterable<SyncStep> get() {
    return proxyProvideSyncSteps(module, warrantRepositoryProvider.get(), surveyRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideSyncStepsFactory create(
      RepositoryModule module,
      Provider<WarrantRepository> warrantRepositoryProvider,
      Provider<SurveyRepository> surveyRepositoryProvider) {
    return new RepositoryModule_ProvideSyncStepsFactory(module, warrantRepositoryProvider, surveyRepositoryProvider);
  }

  public static Iterable<SyncStep> proxyProvideSyncSteps(
      RepositoryModule instance,
      WarrantRepository warrantRepository,
      SurveyRepository surveyRepository) {
    // Order of the returned steps is decided by the module's provideSyncSteps, not here.
    Iterable<SyncStep> taskList = instance.provideSyncSteps(warrantRepository, surveyRepository);
    // The check runs right after the module call, so a null list fails here with a
    // NullPointerException rather than later, when some consumer iterates it.
    Preconditions.checkNotNull(taskList, "Cannot return null from a non-@Nullable @Provides method");
    return taskList;
  }
}
