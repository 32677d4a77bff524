/*
 * Matches a TaskPhoto when its remote id is in a HashSet built from the constructor's varargs. It
 * can serve as the inner filter for TaskSpecification.withAnyItem.
 */
package com.weltedex.snrd.specification.taskitem;

import com.weltedex.snrd.entities.model.TaskPhoto;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Despite the "code" naming, values are matched against TaskPhoto.getRemoteId, exactly and
 * case-sensitively.
 */
public class TaskCodeInSetSpecification extends TaskItemSpecification {

    /**
     * The reference is final, but the contents can change through getCodes, which alters later
     * results.
     */
    private final Set<String> codes = new HashSet<String>();

    public TaskCodeInSetSpecification(String... codes) {
        Collections.addAll(this.codes, codes);
    }

    public Set<String> getCodes() {
        return codes;
    }

    @Override
    public boolean isSatisfiedBy(TaskPhoto candidate) {
        // A null candidate gives false, which also covers null note entries passed in by
        // TaskAnyItemSpecification.
        return candidate != null && this.getCodes().contains(candidate.getRemoteId());
    }
}
