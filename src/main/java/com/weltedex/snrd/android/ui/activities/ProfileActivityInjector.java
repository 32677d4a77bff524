package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.ProfilePresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class ProfileActivityInjector {
    public static void injectPresenter(ProfileActivity instance, ProfilePresenter value) {
        instance.presenter = value;
    }
}
