/*
 * Plugs into TaskActionHandler, so the removal runs once for each task matched by taskRef within
 * the warrant chosen by warrantRef. A task in any other status keeps its notes unchanged.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Objects;

/**
 * Removes the first photo whose id matches, but only while the task is InProgress.
 */
public class RemoveTaskPhoto extends TaskActionHandler<RemoveTaskPhoto.RemovePhotoParams> {
  public RemoveTaskPhoto(WarrantRepository repository) {
    super(repository);
  }

  @Override
  protected void doApplyToTask(Warrant warrant, Task task, RemovePhotoParams params) {
    for (TaskPhoto item : task.getNotes()) {
      // Objects.equals lets a null id match a photo whose key is null.
      if (Objects.equals(item.getKey(), params.getNoteId())) {
        if (task.getStatus() == Task.Status.InProgress) {
          task.getNotes().remove(item);
        }
        // Leaving the loop right after a removal means the for-each iterator is never advanced
        // over the modified list. The break also ends the search at the first matching key, even
        // when nothing was removed.
        break;
      }
    }
  }

  public static class RemovePhotoParams extends TaskActionParams {
    private final String noteId;

    public RemovePhotoParams(Specification<Warrant> warrantRef, Specification<Task> taskRef, String noteId) {
      super(warrantRef, taskRef);
      this.noteId = noteId;
    }

    public String getNoteId() {
      return noteId;
    }
  }
}
