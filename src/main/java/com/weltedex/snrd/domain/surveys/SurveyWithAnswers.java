package com.weltedex.snrd.domain.surveys;

import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.sync.SurveyProvider;

/**
 * A survey template together with the history of the answers given to it.
 */
public class SurveyWithAnswers {

    private final SurveyTemplate template;

    private final SurveyProvider.SurveyHistory history;

    public SurveyWithAnswers(SurveyTemplate template, SurveyProvider.SurveyHistory history) {
        this.template = template;
        this.history = history;
    }

    public SurveyTemplate getTemplate() {
        return template;
    }

    public SurveyProvider.SurveyHistory getHistory() {
        return history;
    }
}
