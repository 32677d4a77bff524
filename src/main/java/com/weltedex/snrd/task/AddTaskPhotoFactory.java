/*
 * Supplies AddTaskPhoto over a WarrantRepository, either through get(), which reads the provider
 * on each call, or directly through create.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;

/**
 * Static creator for AddTaskPhoto over the given repository.
 */
public final class AddTaskPhotoFactory implements dagger.internal.Factory<AddTaskPhoto> {
  private final javax.inject.Provider<WarrantRepository> repositoryProvider;

  public AddTaskPhotoFactory(javax.inject.Provider<WarrantRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddTaskPhoto get() {
    return new AddTaskPhoto(repositoryProvider.get());
  }

  /**
   * Returns the use case itself rather than a factory, and bypasses the provider entirely.
   */
  public static AddTaskPhoto create(WarrantRepository repository) {
    return new AddTaskPhoto(repository);
  }
}
