/*
 * Base type for TaskPhoto filters; withCodes builds a TaskCodeInSetSpecification, which matches no
 * photo when called with no codes.
 */
package com.weltedex.snrd.specification.taskitem;

import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.specification.Specification;

public abstract class TaskItemSpecification extends Specification<TaskPhoto> {

    protected TaskItemSpecification() {
    }

    public static TaskCodeInSetSpecification withCodes(String... codes) {
        return new TaskCodeInSetSpecification(codes);
    }
}
