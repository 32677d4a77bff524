package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;

/**
 * Static creator for AddTaskNote over the given repository.
 */
public final class AddTaskNoteFactory implements dagger.internal.Factory<AddTaskNote> {
  private final javax.inject.Provider<WarrantRepository> repositoryProvider;

  public AddTaskNoteFactory(javax.inject.Provider<WarrantRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddTaskNote get() {
    return new AddTaskNote(repositoryProvider.get());
  }

  public static AddTaskNote create(WarrantRepository repository) {
    return new AddTaskNote(repository);
  }
}
