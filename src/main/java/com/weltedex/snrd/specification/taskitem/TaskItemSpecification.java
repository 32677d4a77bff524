package com.weltedex.snrd.specification.taskitem;

import com.weltedex.snrd.entities.model.Note;
import com.weltedex.snrd.specification.Specification;

/**
 * Specifications over Notes, used through TaskSpecification.withAnyItem.
 */
public abstract class TaskItemSpecification extends Specification<Note> {

    protected TaskItemSpecification() {
    }

    public static TaskCodeInSetSpecification withCodes(String... codes) {
        return new TaskCodeInSetSpecification(codes);
    }
}
