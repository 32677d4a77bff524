/*
 * Base type for photo-level survey filters; withCodes returns a SurveyCodeInSetSpecification keyed
 * on photo remote ids.
 */
package com.weltedex.snrd.specification.surveycode;

import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.specification.Specification;

/**
 * Specifications over SurveyPhoto entries, combined with SurveySpecification.withAnyItem.
 */
public abstract class SurveyCodeSpecification extends Specification<SurveyPhoto> {

    protected SurveyCodeSpecification() {
    }

    /**
     * Calling with no codes gives an empty set that no photo satisfies.
     */
    public static SurveyCodeInSetSpecification withCodes(String... codes) {
        return new SurveyCodeInSetSpecification(codes);
    }
}
