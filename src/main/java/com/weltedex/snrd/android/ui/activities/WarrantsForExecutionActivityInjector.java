package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.WarrantsForExecutionPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WarrantsForExecutionActivityInjector {
    /**
     * Direct field write; it must run before onCreate binds the presenter.
     */
    public static void injectPresenter(WarrantsForExecutionActivity instance, WarrantsForExecutionPresenter value) {
        instance.presenter = value;
    }
}
