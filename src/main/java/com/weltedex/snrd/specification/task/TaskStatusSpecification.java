/*
 * Matches tasks whose status is the same Task.Status reference given at construction.
 */
package com.weltedex.snrd.specification.task;

import com.weltedex.snrd.entities.model.Task;

public class TaskStatusSpecification extends TaskSpecification{

    private final Task.Status status;

    public TaskStatusSpecification(Task.Status status) {
        this.status = status;
    }

    @Override
    public boolean isSatisfiedBy(Task task) {
        // A null task gives false; a null configured status matches tasks whose getStatus returns
        // null.
        return task != null && task.getStatus() == this.status;
    }

    public Task.Status getStatus() {
        return status;
    }
}
