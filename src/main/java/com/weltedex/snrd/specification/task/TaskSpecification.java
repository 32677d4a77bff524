/*
 * Static factories for task filters by key, by status, or by any note. Their results combine
 * through and, andNot and or.
 */
package com.weltedex.snrd.specification.task;

import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.specification.Specification;

public abstract class TaskSpecification extends Specification<Task> {

    protected TaskSpecification() {
    }

    /**
     * Names are compared with Task.getKey, not with a display name.
     */
    public static TaskNameSpecification withNames(String... names) {
        return new TaskNameSpecification(names);
    }

    /**
     * True if at least one note of the task satisfies the given TaskPhoto specification.
     */
    public static TaskAnyItemSpecification withAnyItem(Specification<TaskPhoto> specification) {
        return new TaskAnyItemSpecification(specification);
    }

    /**
     * The status is compared by reference.
     */
    public static TaskStatusSpecification withStatus(Task.Status status) {
        return new TaskStatusSpecification(status);
    }
}
