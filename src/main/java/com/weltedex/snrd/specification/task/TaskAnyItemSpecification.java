/*
 * Lifts a TaskPhoto specification to tasks: a task matches when an entry from getNotes satisfies
 * it. Entries are checked in iteration order, returning at the first match.
 */
package com.weltedex.snrd.specification.task;

import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.specification.Specification;

public class TaskAnyItemSpecification extends TaskSpecification {

    private final Specification<TaskPhoto> specification;

    public TaskAnyItemSpecification(Specification<TaskPhoto> specification) {
        this.specification = specification;
    }

    @Override
    public boolean isSatisfiedBy(Task task) {
        // A null task or an empty notes list falls through to false. Null entries are passed to
        // the inner specification; the TaskPhoto specifications here return false for them.
        if (task != null)
            for (TaskPhoto item : task.getNotes())
                if (this.getSpecification().isSatisfiedBy(item))
                    return true;
        return false;
    }

    public Specification<TaskPhoto> getSpecification() {
        return specification;
    }
}
