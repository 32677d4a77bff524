/*
 * Matches a SurveyPhoto when its getRemoteId value equals one of the strings given at
 * construction.
 */
package com.weltedex.snrd.specification.surveycode;

import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SurveyCodeInSetSpecification extends SurveyCodeSpecification {

    /**
     * Contents are live through getCodes, so codes added there affect later isSatisfiedBy calls.
     */
    private Set<String> codes = new HashSet<String>();

    public SurveyCodeInSetSpecification(String... codes) {
        Collections.addAll(this.codes, codes);
    }

    public Set<String> getCodes() {
        return codes;
    }

    @Override
    public boolean isSatisfiedBy(SurveyPhoto item) {
        // A null photo gives false; other values match only by exact String equality.
        return item != null && this.codes.contains(item.getRemoteId());
    }
}
