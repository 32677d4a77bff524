package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.BookingPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class ProfileActivityInjector {
    public static void injectPresenter(ProfileActivity instance, BookingPresenter value) {
        instance.presenter = value;
    }
}
