/*
 * Looks up one photo of one task in a warrant picked by code, fetches the photo's content, and
 * emits a clone carrying that content. Only the first warrant emission is used. A missing task or
 * photo yields a single null item rather than an error. When the stored photo has no attachment
 * yet, a warrant subscription is registered that writes the same attachment and time onto the
 * matching stored photo. The work runs on the IO scheduler, and thrown exceptions become onError.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.google.common.collect.FluentIterable;

import rx.functions.Func1;

import java.util.Calendar;
import java.util.Collection;
import java.util.Objects;

/**
 * Finds a task photo, attaches its fetched content, and emits a copy; it may also persist the
 * attachment.
 */
public class FindTaskPhoto extends BaseUseCase<FindTaskPhoto.FoundPhoto, FindTaskPhoto.FindParams> {

  private final WarrantRepository source;

  public FindTaskPhoto(WarrantRepository source) {
    this.source = source;
  }

  /**
   * Scans the tasks whose key equals taskId and, inside each one, the photos whose key matches
   * noteId by Objects.equals, so a null noteId matches a photo with a null key. The first hit
   * wins, and null means no match. Task keys must be non-null here, since equals is called on
   * them.
   */
  private static FoundPhoto findTaskNote(Warrant warrant, FindParams params){
    for(Task task: warrant.getTasks()){
      if(task.getKey().equals(params.taskId)){
        for(TaskPhoto note: task.getNotes()){
          if (Objects.equals(note.getKey(), params.noteId)){
            return new FoundPhoto(note, task);
          }
        }
      }
    }
    return null;
  }

  @Override
  protected rx.Observable<FoundPhoto> buildObservable(FindParams params) {
    // warrantNumber is used as the warrant key; only the first warrant emission is taken.
    return source.observeWarrant(WarrantSpecification.withCodes(new String[]{params.warrantNumber})).first().concatMap(new Func1<Warrant, rx.Observable<FoundPhoto>>() {
      @Override
      public rx.Observable<FoundPhoto> call(Warrant warrant) {
        try {
          FoundPhoto existingRecord = findTaskNote(warrant, params);
          if (existingRecord == null){
            // A missing photo is reported as one null item, so subscribers must handle a null
            // FoundPhoto.
            return rx.Observable.just((FoundPhoto)null);
          }
          final StreamSource attachment = source.fetchTaskPhoto(existingRecord.note);
          // One timestamp is shared by the stored update and the emitted clone, so both carry the
          // same updatedAt.
          final Calendar now = Calendar.getInstance();

          if (existingRecord.note.getAttachment() == null){
            // Only the first warrant in each delivered collection is updated, and the photo is
            // looked up again in that warrant by the same task and photo ids.
            source.subscribeWarrants(WarrantSpecification.withCodes(new String[]{params.warrantNumber}), new rx.functions.Action1<Collection<Warrant>>() {
              @Override
              public void call(Collection<Warrant> data) {
                Warrant observedWarrant = FluentIterable.from(data).first().orNull();
                if (observedWarrant != null) {
                  FoundPhoto note = findTaskNote(observedWarrant, params);
                  if (note != null) {
                    note.note.setAttachment(attachment);
                    note.note.setUpdatedAt(now);
                  }
                }
              }
            }, null, null);
          }

          // The attachment and time are set on the clone, not on the found photo; the found photo
          // changes only through the subscription above.
          final TaskPhoto outputNote = existingRecord.note.clone();
          outputNote.setAttachment(attachment);
          outputNote.setUpdatedAt(now);

          return rx.Observable.just(new FoundPhoto(outputNote, existingRecord.task));
        } catch (Exception ex) {
          return rx.Observable.error(ex);
        }
      }
    }).subscribeOn(rx.schedulers.Schedulers.io());
  }

  /**
   * Result pair: the photo as emitted and the task it was found in.
   */
  public static class FoundPhoto {
    public final TaskPhoto note;
    public final Task task;

    public FoundPhoto(TaskPhoto note, Task task) {
      this.note = note;
      this.task = task;
    }
  }

  /**
   * warrantNumber selects the warrant by code, while taskId and noteId are compared with task and
   * photo keys.
   */
  public static class FindParams {
    public final String warrantNumber;
    public final String taskId;
    public final String noteId;

    public FindParams(String warrantNumber, String taskId, String noteId) {
      this.warrantNumber = warrantNumber;
      this.taskId = taskId;
      this.noteId = noteId;
    }
  }
}
