package com.weltedex.snrd.specification.surveycode;

import com.weltedex.snrd.entities.model.surveys.ChoiceOption;
import com.weltedex.snrd.specification.Specification;

/**
 * Specifications over ChoiceOption entries, combined with SurveySpecification.withAnyItem.
 */
public abstract class SurveyCodeSpecification extends Specification<ChoiceOption> {

    protected SurveyCodeSpecification() {
    }

    public static SurveyCodeInSetSpecification withCodes(String... codes) {
        return new SurveyCodeInSetSpecification(codes);
    }
}
