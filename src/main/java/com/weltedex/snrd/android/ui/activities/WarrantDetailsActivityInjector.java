/*
 * Two static setters, each writing its value straight into the matching field of a
 * WarrantDetailsActivity with no checks, so a null value is stored as is and replaces any earlier
 * one.
 */
package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.presenter.WarrantTaskPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class WarrantDetailsActivityInjector {
    /**
     * The pending-action queue goes into the field named requirementsManager.
     */
    public static void injectRequirementsManager(WarrantDetailsActivity instance, PendingActionQueue value) {
        instance.requirementsManager = value;
    }

    public static void injectPresenter(WarrantDetailsActivity instance, WarrantTaskPresenter value) {
        instance.presenter = value;
    }
}
