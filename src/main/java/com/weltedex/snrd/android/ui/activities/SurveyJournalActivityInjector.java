package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.SurveyJournalPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class SurveyJournalActivityInjector {
    public static void injectPresenter(SurveyJournalActivity instance, SurveyJournalPresenter value) {
        instance.presenter = value;
    }
}
