package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class SurveyActivityBaseInjector {
    public static void injectRequirementsManager(SurveyActivityBase instance, PendingActionQueue value) {
        instance.requirementsManager = value;
    }

    public static void injectSurveyLogger(SurveyActivityBase instance, ThrowableHandler value) {
        instance.surveyLogger = value;
    }
}
