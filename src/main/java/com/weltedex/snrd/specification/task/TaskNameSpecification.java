/*
 * Matches tasks whose getKey value equals one of the names given at construction. The set has no
 * accessor, so it is fixed after construction.
 */
package com.weltedex.snrd.specification.task;

import com.weltedex.snrd.entities.model.Task;

import java.util.Collections;
import java.util.HashSet;

public class TaskNameSpecification extends TaskSpecification {

    private final HashSet<String> names = new HashSet<String>();

    public TaskNameSpecification(String... names) {
        Collections.addAll(this.names, names);
    }

    @Override
    public boolean isSatisfiedBy(Task task) {
        // A null task gives false.
        return task != null && this.names.contains(task.getKey());
    }
}
