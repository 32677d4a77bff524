/*
 * Lifts a SurveyPhoto specification to surveys: a survey matches when at least one of its photos
 * matches. Guava's Iterables.any stops at the first matching photo.
 */
package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.specification.Specification;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

public class SurveyAnyItemSpecification extends SurveySpecification {

    private final Specification<SurveyPhoto> specification;

    public SurveyAnyItemSpecification(Specification<SurveyPhoto> specification) {
        this.specification = specification;
    }

    @Override
    public boolean isSatisfiedBy(Survey survey) {
        // A null survey gives false, and an empty photo list gives false because any finds no
        // element.
        return survey != null && Iterables.any(survey.getPhotos(), new Predicate<SurveyPhoto>() {
            @Override
            public boolean apply(SurveyPhoto choiceOption) {
                // Null photo entries are never passed to the inner specification and never count
                // as a match.
                return choiceOption != null && SurveyAnyItemSpecification.this.specification.isSatisfiedBy(choiceOption);
            }
        });
    }

    public Specification<SurveyPhoto> getSpecification() {
        return specification;
    }
}
