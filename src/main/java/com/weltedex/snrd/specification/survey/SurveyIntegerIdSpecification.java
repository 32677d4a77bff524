/*
 * Matches surveys whose getKey value is among the Integer ids given at construction; duplicate ids
 * collapse into one HashSet entry.
 */
package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.surveys.Survey;

import java.util.Collections;
import java.util.HashSet;

public class SurveyIntegerIdSpecification extends SurveySpecification{

    /**
     * Returned directly by getIds, so ids added or removed there change later results.
     */
    private final HashSet<Integer> ids = new HashSet<Integer>();

    public SurveyIntegerIdSpecification(Integer ... ids) {
        Collections.addAll(this.ids, ids);
    }

    @Override
    public boolean isSatisfiedBy(Survey survey) {
        return survey != null && this.getIds().contains(survey.getKey());
    }

    public HashSet<Integer> getIds() {
        return ids;
    }
}
