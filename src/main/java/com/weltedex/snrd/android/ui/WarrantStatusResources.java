package com.weltedex.snrd.android.ui;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

/**
 * Colour and name resources of warrant and task statuses.
 */
public final class WarrantStatusResources {
    private WarrantStatusResources() {
    }

    public static int getStatusColor(WarrantBase.Status status) {
        switch (status) {
            case New:
                return R.color.warrant_status_new;
            case Approved:
                return R.color.warrant_status_assigned;
            case Committed:
                return R.color.warrant_status_committed;
            case OnWay:
            case InProgress:
                return R.color.warrant_status_working;
            case Done:
                return R.color.warrant_status_completed;
            case Deleted:
                return R.color.warrant_status_rejected;
            default:
                return R.color.warrant_status_default_status;
        }
    }

    public static int getStatusName(WarrantBase.Status status) {
        switch (status) {
            case New:
                return R.string.warrant_status_new;
            case Approved:
                return R.string.warrant_status_approved;
            case Committed:
                return R.string.warrant_status_committed;
            case OnWay:
                return R.string.warrant_status_on_way;
            case InProgress:
                return R.string.warrant_status_in_progress;
            case Done:
                return R.string.warrant_status_done;
            default:
                return R.string.warrant_status_deleted;
        }
    }

    public static int getTaskStatusColor(Task.Status status) {
        switch (status) {
            case InProgress:
                return R.color.task_status_in_progress;
            case Done:
                return R.color.task_status_done;
            case Failed:
                return R.color.task_status_failed;
            default:
                return R.color.task_status_new;
        }
    }

    public static int getTaskStatusName(Task.Status status) {
        switch (status) {
            case InProgress:
                return R.string.task_status_in_progress;
            case Done:
                return R.string.task_status_done;
            case Failed:
                return R.string.task_status_failed;
            default:
                return R.string.task_status_new;
        }
    }
}
