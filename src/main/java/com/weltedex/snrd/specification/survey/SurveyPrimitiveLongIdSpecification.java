package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.surveys.Survey;

import java.util.HashSet;

/**
 * Values are boxed into Long so contains can compare them with the boxed result of getTemplateId.
 */
public class SurveyPrimitiveLongIdSpecification extends SurveySpecification {

    private final HashSet<Long> ids = new HashSet<Long>();


    public SurveyPrimitiveLongIdSpecification(long ... ids) {
        for(long id:ids)
            this.ids.add(id);
    }

    @Override
    public boolean isSatisfiedBy(Survey survey) {
        // Matches on the template id, not the remote id; the set is live through getIds.
        return survey != null && this.getIds().contains(survey.getTemplateId());
    }

    public HashSet<Long> getIds() {
        return ids;
    }
}
