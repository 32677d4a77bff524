/*
 * Matches surveys whose sync status is the one given at construction.
 */
package com.weltedex.snrd.specification.survey;

import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.surveys.Survey;

public class SurveyStatusSpecification extends SurveySpecification {

    private final SyncStatus status;

    public SurveyStatusSpecification(SyncStatus status) {
        this.status = status;
    }

    @Override
    public boolean isSatisfiedBy(Survey survey) {
        // Reference comparison; a null status given at construction matches surveys whose
        // getStatus returns null.
        return survey != null && survey.getStatus() == this.getStatus();
    }

    public SyncStatus getStatus() {
        return status;
    }
}
