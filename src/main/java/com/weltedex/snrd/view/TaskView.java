/*
 * View driven by WarrantTaskPresenter. It renders a warrant with its allowed WarrantActions, a
 * list of TaskItems each carrying its TaskActions, and the separately loaded details. Two
 * callbacks return user input asynchronously: TaskCallback with a chosen stream source,
 * TaskBudgetCallback with entered material quantities.
 */
package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;

public interface TaskView {
    void showWarrant(Warrant warrant, EnumSet<WarrantAction> actions);

    void close();

    void showTaskItems(Collection<TaskItem> items);

    void showDetails(WarrantDetails details);

    /**
     * finishTask carries the presenter's done flag; the callback receives quantities in a map
     * keyed by Long.
     */
    void requestMaterials(Task task, TaskBudgetCallback callback, boolean finishTask);

    void pickSource(TaskCallback callback);

    void showNoTasks();

    void showSuccess();

    void showTaskPhoto(long id, String warrantKey, String taskKey);

    void showTasksDone();

    void showStatusChanged();

    enum WarrantAction {NextStatus, MakeJeopardy, DoneWithReport}

    enum TaskAction {AttachSurvey, Start, Done, Cancel, MakePhoto, }

    public static class TaskItem {
        public final Task task;
        /**
         * Filled with the warrant's key, not a separate identifier.
         */
        public final String warrantId;
        public final EnumSet<TaskAction> actions;

        public TaskItem(Task task, String warrantId, EnumSet<TaskAction> actions) {
            this.task = task;
            this.warrantId = warrantId;
            this.actions = actions;
        }
    }

    interface TaskCallback {
        void onSourceSelected(StreamSource source);
    }

    interface TaskBudgetCallback {
        void onMaterialsEntered(HashMap<Long, BigDecimal> value);
    }

}
