/*
 * One handler in the task action family. For each task the params select, it builds a TaskPhoto
 * linked to that task by key, stamps its creation and update times, leaves the remote id null, and
 * appends it to the task's notes.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Calendar;

/**
 * Appends a new photo, holding the given attachment, to every matching task.
 */
public final class AddTaskPhoto extends TaskActionHandler<AddTaskPhoto.AddPhotoParams> {
  AddTaskPhoto(WarrantRepository repository) {
    super(repository);
  }

  @Override
  protected void doApplyToTask(Warrant warrant, Task task, AddPhotoParams params) {
    // Each matching task gets its own photo object, but all of them share the same StreamSource.
    // The two timestamps come from separate Calendar calls, so they can differ slightly.
    TaskPhoto note = new TaskPhoto(null);
    note.setAttachment(params.note);
    note.setUpdatedAt(Calendar.getInstance());
    note.setRemoteId(null);
    note.setCreatedAt(Calendar.getInstance());
    note.setTaskId(task.getKey());
    task.getNotes().add(note);
  }

  public static class AddPhotoParams extends TaskActionParams {
    public final StreamSource note;

    public AddPhotoParams(Specification<Warrant> warrantRef, Specification<Task> taskRef, StreamSource note) {
      super(warrantRef, taskRef);
      this.note = note;
    }
  }
}
