/*
 * Binds a TaskView to one warrant. attach combines the warrant-by-id stream with the
 * active-warrants stream. On each emission it stores the warrant, clears the cached specification,
 * and renders the warrant, its allowed actions and its task items; warrant details load separately
 * on the io scheduler. User actions (status advance, jeopardy, notes, photos, task start and
 * finish) each build a specification from the current warrant's key through obtainTaskState, then
 * subscribe to a use case without keeping that subscription. The warrant field is assigned only by
 * attach's stream, so these actions need one emission first. detach cancels the two kept
 * subscriptions.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.warrant.WarrantCodeSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.WarrantByIdUseCase;
import com.weltedex.snrd.task.AddTaskPhoto;
import com.weltedex.snrd.task.UpdateTaskStatus;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCase;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCase;
import com.weltedex.snrd.warrant.usecase.WarrantDetailsFetcher;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.view.TaskView;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Objects;

public class WarrantTaskPresenter {
    private final WarrantByIdUseCase warrantByIdUseCase;
    private final WarrantDetailsFetcher warrantDetailsFetcher;
    private final ActiveWarrantsLoader activeWarrantsLoader;
    private final UpdateStatusUseCase updateStatusUseCase;
    private final JeopardyUseCase jeopardyUseCase;
    private final UpdateTaskStatus updateTaskStatus;
    private final AddTaskPhoto addTaskNote;
    private TaskView view;
    /**
     * Latest warrant from the attach stream; null until the first emission, and read by
     * obtainTaskState, refresh, checkTasksDone and showPhoto.
     */
    private Warrant warrant;
    /**
     * Shared error handler for status and task updates: any error switches the view to its
     * no-tasks state. It reads the view field at call time, so it uses whichever view was last
     * attached.
     */
    private final Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            view.showNoTasks();
        }
    };
    /**
     * Specification for the current warrant's key, reused across actions; set to null on every
     * warrant emission so the next action rebuilds it.
     */
    private WarrantCodeSpecification cachedState;
    /**
     * Kept so that detach or a repeated attach can unsubscribe; subscriptions made by the user
     * actions are not stored.
     */
    private Subscription warrantSubscription;
    private Subscription taskSubscription;

    public WarrantTaskPresenter(final WarrantByIdUseCase warrantByIdUseCase, final WarrantDetailsFetcher warrantDetailsFetcher, final ActiveWarrantsLoader activeWarrantsLoader,
                                final UpdateStatusUseCase updateStatusUseCase, final JeopardyUseCase jeopardyUseCase, final UpdateTaskStatus updateTaskStatus,
                                final AddTaskPhoto addTaskNote) {
        this.warrantByIdUseCase = warrantByIdUseCase;
        this.warrantDetailsFetcher = warrantDetailsFetcher;
        this.activeWarrantsLoader = activeWarrantsLoader;
        this.updateStatusUseCase = updateStatusUseCase;
        this.jeopardyUseCase = jeopardyUseCase;
        this.updateTaskStatus = updateTaskStatus;
        this.addTaskNote = addTaskNote;
    }

    /**
     * Picks warrant-level actions from status and jeopardy flag. Example: a Committed warrant not
     * in jeopardy whose key equals the active warrant's key gets MakeJeopardy and NextStatus. If
     * another warrant is active (taskId set but different), it gets only MakeJeopardy. With no
     * active warrant (taskId null), NextStatus is still offered. Statuses outside the four listed
     * get no actions.
     */
    private static EnumSet<TaskView.WarrantAction> buildWarrantActions(WarrantState state) {
        EnumSet<TaskView.WarrantAction> actions = EnumSet.noneOf(TaskView.WarrantAction.class);
        WarrantBase warrant = state.warrant;
        EnumSet<WarrantBase.Status> jeopardyStatuses = EnumSet.of(WarrantBase.Status.Approved, WarrantBase.Status.Committed, WarrantBase.Status.OnWay, WarrantBase.Status.InProgress);
        if (!warrant.isJeopardy() && jeopardyStatuses.contains(warrant.getStatus())) {
            actions.add(TaskView.WarrantAction.MakeJeopardy);
        }
        switch (warrant.getStatus()) {
            case Approved:
                actions.add(TaskView.WarrantAction.NextStatus);
                break;
            case Committed:
            case OnWay:
                // taskId holds the active warrant's key, so NextStatus is withheld only when some
                // other warrant is the active one.
                if (state.taskId != null && !state.isTaskMatching()) {
                    break;
                }
                actions.add(TaskView.WarrantAction.NextStatus);
                break;
            case InProgress:
                actions.add(TaskView.WarrantAction.DoneWithReport);
                break;
        }
        return actions;
    }

    /**
     * Rebuilds the specification only when none is cached or the cached codes lack the current
     * key, so repeated actions between two emissions reuse one instance.
     */
    private Specification<Warrant> obtainTaskState() {
        if (cachedState == null || !cachedState.getCodes().contains(warrant.getKey())) {
            cachedState = WarrantSpecification.withCodes(new String[]{warrant.getKey()});
        }
        return cachedState;
    }

    /**
     * Advances one step along Approved, Committed, OnWay, InProgress as mapped by nextStatus.
     */
    public void refresh() {
        moveToStatus(nextStatus(warrant.getStatus()));
    }

    /**
     * Asks the view for a stream source first; the upload starts only in the callback, targeting
     * this task by key within the current warrant. A UseCaseException is printed, not rethrown.
     */
    public void sendToServer(final Task task) {
        view.pickSource(new TaskView.TaskCallback() {
            @Override
            public void onSourceSelected(StreamSource source) {
                try {
                    addTaskNote.executeWith(new AddTaskPhoto.AddPhotoParams(obtainTaskState(), TaskSpecification.withNames(new String[]{task.getKey()}), source))
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe();
                } catch (UseCaseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the task through runAction, so failures reach errorHandler and a UseCaseException is
     * rethrown unchecked.
     */
    public void completeTask(final Task task) {
        runAction(new UpdateTaskStatus.StartTaskParams(obtainTaskState(), TaskSpecification.withNames(new String[]{task.getKey()})));
    }

    /**
     * Cancels any earlier loads first so a repeated attach does not leave two streams updating the
     * view.
     */
    public void attach(TaskView view, String warrantId) {
        this.view = view;
        try {
            cancelWarrantLoad();
            cancelTaskLoad();
            Observable<Warrant> warrantSource = warrantByIdUseCase.executeWith(warrantId);
            Observable<Warrant> activeWarrants = activeWarrantsLoader.execute();
            // startWith(null) lets combineLatest emit as soon as the warrant arrives, before the
            // active-warrants loader emits anything; a null active warrant yields a null taskId.
            warrantSubscription = Observable.combineLatest(warrantSource, activeWarrants.startWith((Warrant) null),
                    (warrant, activeWarrant) -> new WarrantState(warrant, activeWarrant != null ? activeWarrant.getKey() : null))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(state -> {
                        warrant = state.warrant;
                        cachedState = null;
                        // A deleted warrant closes this screen; the warrant and its tasks are
                        // shown only while it is not deleted.
                        if (!warrant.isDeleted()) {
                            this.view.showWarrant(warrant, buildWarrantActions(state));
                            ArrayList<TaskView.TaskItem> taskItems = new ArrayList<>();
                            // Each task's actions are computed against this same warrant's status.
                            for (Task nested : warrant.getTasks()) {
                                EnumSet<TaskView.TaskAction> actions = buildTaskActions(warrant, nested);
                                taskItems.add(new TaskView.TaskItem(nested, warrant.getKey(), actions));
                            }

                            this.view.showTaskItems(taskItems);
                        } else {
                            this.view.close();
                        }
                    })
                    .subscribe();

            // Details load on the io scheduler and render on the main thread, independently of the
            // warrant stream.
            taskSubscription = warrantDetailsFetcher.executeWith(warrantId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(details -> this.view.showDetails(details));
        } catch (UseCaseException e) {
            // A UseCaseException from any loader is printed; a stream already subscribed before
            // the throw stays active until detach.
            e.printStackTrace();
        }
    }

    /**
     * openTask finishes the task with done set to true, closeTask with done set to false; both go
     * through loadTask.
     */
    public void openTask(Task task) {
        loadTask(task, true);
    }

    public void detach() {
        cancelWarrantLoad();
        cancelTaskLoad();
    }

    /**
     * Synchronized like cancelTaskLoad so unsubscribe and the null reset happen together; does
     * nothing when no load is active.
     */
    private synchronized void cancelWarrantLoad() {
        if (warrantSubscription != null) {
            warrantSubscription.unsubscribe();
            warrantSubscription = null;
        }
    }

    private synchronized void cancelTaskLoad() {
        if (taskSubscription != null) {
            taskSubscription.unsubscribe();
            taskSubscription = null;
        }
    }

    /**
     * Sends the status change for the current warrant; errors are delivered to errorHandler on the
     * main thread.
     */
    private void moveToStatus(WarrantBase.Status status) {
        try {
            updateStatusUseCase.executeWith(new UpdateStatusUseCase.UpdateStatusParams(obtainTaskState(), status))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(errorHandler)
                    .subscribe();
        } catch (UseCaseException e) {
            e.printStackTrace();
        }
    }

    public void showDetails() {
        view.showStatusChanged();
    }

    /**
     * Unlike other actions this is not re-scheduled with AndroidSchedulers.mainThread() before subscribing.
     */
    public void addNote(final String text) {
        try {
            UpdateStatusUseCase.DoneParams params = new UpdateStatusUseCase.DoneParams(obtainTaskState(), text);
            updateStatusUseCase.executeWith(params)
                    .doOnError(errorHandler)
                    .subscribe();
        } catch (UseCaseException e) {
            e.printStackTrace();
        }
    }

    public void closeTask(Task task) {
        loadTask(task, false);
    }

    /**
     * Submits the text with the current warrant's specification to the jeopardy use case, observed
     * on the main thread.
     */
    public void removeNote(final String text) {
        try {
            jeopardyUseCase.executeWith(new JeopardyUseCase.JeopardyParams(obtainTaskState(), text))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (UseCaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * New tasks get Start and Cancel only while the warrant is InProgress. An InProgress task with
     * a survey template but no survey gets AttachSurvey instead of Done; MakePhoto needs the warrant
     * InProgress too. Other task statuses get no actions.
     */
    private static EnumSet<TaskView.TaskAction> buildTaskActions(Warrant warrant, Task task) {
        EnumSet<TaskView.TaskAction> actions = EnumSet.noneOf(TaskView.TaskAction.class);
        switch (task.getStatus()) {
            case New:
                if (warrant.getStatus() == WarrantBase.Status.InProgress) {
                    actions.add(TaskView.TaskAction.Start);
                    actions.add(TaskView.TaskAction.Cancel);
                }
                break;
            case InProgress:
                actions.add(task.getSurveyTemplateId() != null && task.getSurveyId() == null
                        ? TaskView.TaskAction.AttachSurvey
                        : TaskView.TaskAction.Done);
                actions.add(TaskView.TaskAction.Cancel);
                if (warrant.getStatus() == WarrantBase.Status.InProgress) {
                    actions.add(TaskView.TaskAction.MakePhoto);
                }
        }

        return actions;
    }

    /**
     * Returns the next status in the forward sequence; any status other than the three listed maps
     * to null.
     */
    private static WarrantBase.Status nextStatus(WarrantBase.Status current) {
        switch (current) {
            case Approved:
                return WarrantBase.Status.Committed;
            case Committed:
                return WarrantBase.Status.OnWay;
            case OnWay:
                return WarrantBase.Status.InProgress;
            default:
                return null;
        }
    }

    /**
     * Unlike the other actions, a UseCaseException here is wrapped in a RuntimeException and
     * thrown to the caller.
     */
    private void runAction(UpdateTaskStatus.UpdateTaskStatusParams params) {
        try {
            updateTaskStatus.executeWith(params)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(errorHandler)
                    .subscribe();
        } catch (UseCaseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With materials, the view collects quantities first (and is also given done), and the finish
     * call runs in its callback; without materials it finishes at once with the empty usage list.
     */
    private void loadTask(final Task task, final boolean done) {
        if (task.getMaterials().size() > 0) {
            view.requestMaterials(task, materials -> {
                        runAction(new UpdateTaskStatus.FinishTaskParams(obtainTaskState(), TaskSpecification.withNames(new String[]{task.getKey()}), done,
                                new UpdateTaskStatus.MaterialUsageList(materials)));
                    }, done);
        } else {
            runAction(new UpdateTaskStatus.FinishTaskParams(obtainTaskState(), TaskSpecification.withNames(new String[]{task.getKey()}),
                    done, UpdateTaskStatus.MaterialUsageList.EMPTY));
        }
    }

    /**
     * inProgress is true when any non-null task is neither Done nor Failed. Example: tasks Done
     * and InProgress give showTasksDone; tasks Done and Failed, or no tasks at all, give
     * showSuccess.
     */
    public void checkTasksDone() {
        boolean inProgress = Iterables.any(warrant.getTasks(), new Predicate<Task>() {
            @Override
            public boolean apply(Task task) {
                if (task == null) {
                    return false;
                }
                Task.Status status = task.getStatus();
                return status != Task.Status.Done && status != Task.Status.Failed;
            }
        });
        if (inProgress) {
            view.showTasksDone();
        } else {
            view.showSuccess();
        }
    }

    public void showPhoto(final Task task) {
        // Unboxed to long on the view call, so a task with no survey template throws NullPointerException
        // here.
        Long id = task.getSurveyTemplateId();
        view.showTaskPhoto(id, warrant.getKey(), task.getKey());
    }

    /**
     * Pairs one warrant emission with the active warrant's key, held as taskId, which may be null.
     */
    private static class WarrantState {
        public final Warrant warrant;
        final String taskId;

        WarrantState(Warrant warrant, String taskId) {
            this.warrant = warrant;
            this.taskId = taskId;
        }

        /**
         * True only when both values are present and this warrant is itself the active one.
         */
        boolean isTaskMatching() {
            return warrant != null && taskId != null && Objects.equals(warrant.getKey(), taskId);
        }
    }
}
