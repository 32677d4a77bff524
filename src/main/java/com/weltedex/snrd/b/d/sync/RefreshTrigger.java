package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.SurveyProvider;
import com.weltedex.snrd.sync.WarrantRepository;

import rx.Observable;

/**
 * Last sync step: uploads what no other step sends, the photos of finished tasks and the photos of
 * survey answers.
 */
public class RefreshTrigger {

    private final WarrantRepository warrantRepository;

    private final SurveyProvider surveyProvider;

    RefreshTrigger(WarrantRepository warrantRepository, SurveyProvider surveyProvider) {
        this.warrantRepository = warrantRepository;
        this.surveyProvider = surveyProvider;
    }

    /**
     * Task photos go first, then survey photos; both emit nothing and only complete or fail.
     */
    public Observable<?> triggerRefresh() {
        return Observable.concat(warrantRepository.refreshWarrants(), surveyProvider.performSync());
    }
}
