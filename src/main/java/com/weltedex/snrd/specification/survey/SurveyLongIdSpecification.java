/*
 * Matches surveys whose getRemoteId value is among the Long ids given at construction; the varargs
 * are copied into a HashSet, which keeps one copy of any duplicate.
 */
package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.surveys.Survey;

import java.util.Collections;
import java.util.HashSet;

public class SurveyLongIdSpecification extends SurveySpecification {

    private final HashSet<Long> ids = new HashSet<Long>();


    /**
     * Passing no ids leaves the set empty, so every survey fails.
     */
    public SurveyLongIdSpecification(Long ... ids) {
        Collections.addAll(this.ids, ids);
    }

    @Override
    public boolean isSatisfiedBy(Survey survey) {
        // Matches on getRemoteId; ids added through getIds affect later calls.
        return survey != null && this.getIds().contains(survey.getRemoteId());
    }

    public HashSet<Long> getIds() {
        return ids;
    }
}
