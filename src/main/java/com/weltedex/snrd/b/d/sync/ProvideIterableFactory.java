package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SurveyProvider;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ordered sequence of sync steps that the module assembles from a
 * WarrantRepository and a SurveyProvider.
 */
public final class ProvideIterableFactory implements Factory<Iterable<SyncStep>> {
  private final RepositoryModule module;

  private final Provider<WarrantRepository> firstProvider;

  private final Provider<SurveyProvider> secondProvider;

  public ProvideIterableFactory(RepositoryModule module, Provider<WarrantRepository> firstProvider, Provider<SurveyProvider> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public Iterable<SyncStep> get() {
    // Both dependencies are resolved eagerly on each call, so every get() builds a fresh list.
    return proxyCreateTaskList(module, firstProvider.get(), secondProvider.get());
  }

  public static ProvideIterableFactory create(
      RepositoryModule module,
      Provider<WarrantRepository> firstProvider,
      Provider<SurveyProvider> secondProvider) {
    return new ProvideIterableFactory(module, firstProvider, secondProvider);
  }

  public static Iterable<SyncStep> proxyCreateTaskList(
      RepositoryModule instance,
      WarrantRepository first,
      SurveyProvider second) {
    // Order of the returned steps is decided by the module's createTaskList, not here.
    Iterable<SyncStep> taskList = instance.createTaskList(first, second);
    // A null list from the module is rejected with a NullPointerException instead of leaking to
    // callers.
    Preconditions.checkNotNull(taskList, "Cannot return null from a non-@Nullable @Provides method");
    return taskList;
  }
}
