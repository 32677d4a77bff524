package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.WorkingPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WorkingActivityInjector {
    /**
     * Direct field write; it must run before the screen uses its presenter.
     */
    public static void injectPresenter(WorkingActivity instance, WorkingPresenter value) {
        instance.presenter = value;
    }
}
