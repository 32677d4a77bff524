package com.weltedex.snrd.domain.surveys;

import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.sync.SurveyRepository;

/**
 * A survey template together with the history of the answers given to it.
 */
public class SurveyWithAnswers {

    /**
     * Both parts are final and given at construction; neither is checked for null, and the getters
     * return them as held.
     */
    private final SurveyTemplate template;

    private final SurveyRepository.SurveyHistory history;

    public SurveyWithAnswers(SurveyTemplate template, SurveyRepository.SurveyHistory history) {
        this.template = template;
        this.history = history;
    }

    public SurveyTemplate getTemplate() {
        return template;
    }

    public SurveyRepository.SurveyHistory getHistory() {
        return history;
    }
}
