package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.TimeZonePresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WarrantsForExecutionActivityInjector {
    public static void injectPresenter(WarrantsForExecutionActivity instance, TimeZonePresenter value) {
        instance.presenter = value;
    }
}
