package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;

/**
 * Static creator for AddTaskNote over the given repository.
 */
public final class AddTaskNoteFactory implements dagger.internal.Factory<AddTaskNote> {
  public static AddTaskNote create(WarrantRepository repository) {
    return new AddTaskNote(repository);
  }
}
