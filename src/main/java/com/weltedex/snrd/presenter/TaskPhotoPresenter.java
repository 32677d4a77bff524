/*
 * Shows a task photo's note and deletes photos. showPhoto records the view, task id, key and file
 * reference, cancels any earlier load and looks the photo up. The note is shown with a flag that
 * is true only while the task is in progress. deletePhoto reuses the values recorded by the last
 * showPhoto. Results and errors are delivered on the Android main thread.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;
import android.util.Log;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.task.FindTaskPhoto;
import com.weltedex.snrd.task.RemoveTaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.view.TaskPhotoView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class TaskPhotoPresenter {

    private final Resources resources;

    private final FindTaskPhoto photoService;

    private final RemoveTaskPhoto removeTaskNote;

    private TaskPhotoView view;

    /**
     * The running lookup started by showPhoto; cancelled by the next showPhoto or by
     * cancelPhotoLoad.
     */
    private Subscription photoSubscription;

    /**
     * photoName, photoKey and taskId are recorded by showPhoto only so that deletePhoto can use
     * them later.
     */
    private String photoName;

    private String photoKey;

    private String taskId;

    public TaskPhotoPresenter(final FindTaskPhoto photoService,
                              final RemoveTaskPhoto removeTaskNote,
                              final Resources resources) {
        this.photoService = photoService;
        this.removeTaskNote = removeTaskNote;
        this.resources = resources;
    }

    public void showPhoto(final TaskPhotoView view,
                          final String taskId,
                          final String key,
                          final String fileRef) {
        this.view = view;
        this.taskId = taskId;
        this.photoKey = key;
        this.photoName = fileRef;
        try {
            // Cancelling first stops a slower earlier lookup from writing into the view after a
            // newer one has started.
            if (photoSubscription != null && !photoSubscription.isUnsubscribed()) {
                photoSubscription.unsubscribe();
            }
            photoSubscription = photoService.executeWith(new FindTaskPhoto.FindParams(fileRef, key, taskId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<FindTaskPhoto.FoundPhoto>() {
                                @Override
                                public void call(FindTaskPhoto.FoundPhoto found) {
                                    // A null result leaves the view unchanged.
                                    if (found != null) {
                                        view.showNote(found.note, found.task.getStatus() == Task.Status.InProgress);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e("TaskPhotoPresenter", "Cannot display photo:");
                                    throwable.printStackTrace();
                                    view.showMessage(resources.getString(R.string.bitmapDecodeFailure));
                                }
                            }
                    );
        } catch (UseCaseException e) {
            // If building the lookup request fails, the exception is only printed and the view
            // gets no message.
            e.printStackTrace();
        }
    }

    public void cancelPhotoLoad() {
        // Calling it again, or when no lookup is running, does nothing.
        if (photoSubscription != null && !photoSubscription.isUnsubscribed()) {
            photoSubscription.unsubscribe();
        }
    }

    /**
     * Uses the name, key and task id from the last showPhoto; it fails if showPhoto was never
     * called. A failure is shown as a message, and the dialog closes only on completion.
     */
    public void deletePhoto() {
        try {
            // photoName is passed as a warrant code and photoKey as a task name, with taskId
            // passed separately.
            removeTaskNote.executeWith(new RemoveTaskPhoto.RemovePhotoParams(
                    WarrantSpecification.withCodes(new String[]{photoName}),
                    TaskSpecification.withNames(new String[]{photoKey}),
                    taskId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            view.close();
                        }
                    })
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void ignored) {
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    view.showMessage(resources.getString(R.string.errorMessage));
                                }
                            });
        } catch (UseCaseException e) {
            e.printStackTrace();
        }
    }
}
