package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.WarrantDescriptionPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WarrantDescriptionActivityInjector {
    /**
     * Writes the field directly, so it has to run before the screen first uses its presenter.
     */
    public static void injectPresenter(WarrantDescriptionActivity instance, WarrantDescriptionPresenter value) {
        instance.presenter = value;
    }
}
