/*
 * Lifts a task specification to warrants: a warrant matches when a task from getTasks satisfies
 * it, stopping at the first match.
 */
package com.weltedex.snrd.specification.warrant;

import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.specification.Specification;

public class WarrantAnyTaskSpecification extends WarrantSpecification {

    private final Specification<Task> specification;

    public WarrantAnyTaskSpecification(Specification<Task> specification) {
        this.specification = specification;
    }

    @Override
    public boolean isSatisfiedBy(Warrant warrant) {
        // A null warrant or one with no tasks gives false. For example,
        // withAnyTask(TaskSpecification.withStatus(s)) matches a warrant when any one of its tasks
        // has status s.
        if (warrant != null)
            for (Task task : warrant.getTasks())
                if (this.getSpecification().isSatisfiedBy(task))
                    return true;
        return false;
    }

    public Specification<Task> getSpecification() {
        return specification;
    }
}
