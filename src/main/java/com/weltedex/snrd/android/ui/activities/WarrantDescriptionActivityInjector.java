package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.WarrantPresenter2;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WarrantDescriptionActivityInjector {
    public static void injectPresenter(WarrantDescriptionActivity instance, WarrantPresenter2 value) {
        instance.presenter = value;
    }
}
