package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import rx.Observable;

/**
 * Last sync step: uploads what no other step sends, the photos of finished tasks and the photos of
 * survey answers.
 */
public class PhotoUploader {

    private final WarrantRepository warrantRepository;

    private final SurveyRepository surveyRepository;

    PhotoUploader(WarrantRepository warrantRepository, SurveyRepository surveyRepository) {
        this.warrantRepository = warrantRepository;
        this.surveyRepository = surveyRepository;
    }

    /**
     * Task photos go first, then survey photos; both emit nothing and only complete or fail.
     */
    public Observable<?> uploadPhotos() {
        // concat subscribes to performSync only after task photos complete, so a task photo
        // failure means survey photos are not sent in this run.
        return Observable.concat(warrantRepository.uploadTaskPhotos(), surveyRepository.performSync());
    }
}
